// Stands in for the backend's media routes (see ApiStandIn): the media descriptions of the
// "medias" records and their files, made from the record (a PDF of its "pages", a PNG of its
// "color", or the text of its "content"). A record with "unavailable": true has no file (404).
package com.m360.stub

import com.m360.stub.ApiStandIn.Reply
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

internal fun ApiStandIn.mediaRoutes() {
    // MediaApi.getMedia: the record as the API describes a media, its id as "_id".
    get("/medias/{id}") {
        val media = record("medias", params.getValue("id")) ?: return@get Reply(404)
        Reply(200, JsonObject(media - "id" + ("_id" to JsonPrimitive(media.string("id")))))
    }

    // MediaApi.getHasSubtitle
    get("/medias/{id}/hasSubtitle") {
        val media = record("medias", params.getValue("id")) ?: return@get Reply(404)
        Reply(200, buildJsonObject { put("hasSubtitle", media["hasSubtitle"].toString() == "true") })
    }

    // The files of the media content urls (ImageMedia, PdfMedia, FileMedia...): ?thumbnail=true
    // gives a PNG of the media, otherwise its file.
    get("/medias/get/{kind}/{id}") {
        val media = record("medias", params.getValue("id")) ?: return@get Reply(404)
        when {
            media["unavailable"]?.jsonPrimitive?.content == "true" -> Reply(404)
            query["thumbnail"] == "true" -> Reply(200, bytes = png(media.string("color") ?: "#888888"), contentType = "image/png")
            media.string("type") == "image" -> Reply(200, bytes = png(media.string("color") ?: "#888888"), contentType = "image/png")
            media.string("type") == "pdf" || media["convertedToPdf"]?.jsonPrimitive?.content == "true" ->
                Reply(200, bytes = pdf(media["pages"]?.jsonPrimitive?.intOrNull ?: 1), contentType = "application/pdf")
            else -> Reply(200, bytes = media.string("content").orEmpty().encodeToByteArray(), contentType = "application/octet-stream")
        }
    }

    // UserMedia (asked without a token): a PNG of the media the user's record names as portrait or banner;
    // a user without one gets 404, and the app shows its default.
    fun userImage(userId: String, key: String) = record("users", userId)?.string(key)?.let { record("medias", it) }
        ?.let { Reply(200, bytes = png(it.string("color") ?: "#888888"), contentType = "image/png") } ?: Reply(404)
    get("/medias/user/{id}", open = true) { userImage(params.getValue("id"), "portraitMediaId") }
    get("/medias/user/{id}/banner", open = true) { userImage(params.getValue("id"), "bannerMediaId") }
}

/** A 16x16 PNG of one colour ("#rrggbb"). */
private fun png(color: String): ByteArray {
    val image = BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB)
    val graphics = image.createGraphics()
    graphics.color = Color.decode(color)
    graphics.fillRect(0, 0, 16, 16)
    graphics.dispose()
    return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}

/** A PDF of [pages] A6 pages, each showing its number. */
internal fun pdf(pages: Int): ByteArray {
    val objects = mutableListOf<String>()
    objects += "<< /Type /Catalog /Pages 2 0 R >>"
    objects += "<< /Type /Pages /Kids [${(0 until pages).joinToString(" ") { "${4 + it * 2} 0 R" }}] /Count $pages >>"
    objects += "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
    repeat(pages) { page ->
        val stream = "BT /F1 24 Tf 40 300 Td (Page ${page + 1}) Tj ET"
        objects += "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 298 420] /Resources << /Font << /F1 3 0 R >> >> /Contents ${5 + page * 2} 0 R >>"
        objects += "<< /Length ${stream.length} >>\nstream\n$stream\nendstream"
    }
    val out = StringBuilder("%PDF-1.4\n")
    val offsets = objects.mapIndexed { index, body ->
        out.length.also { out.append("${index + 1} 0 obj\n$body\nendobj\n") }
    }
    val xref = out.length
    out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
    offsets.forEach { out.append("%010d 00000 n \n".format(it)) }
    out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
    return out.toString().encodeToByteArray()
}
