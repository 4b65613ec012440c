// Stands in for the backend's routes of challenge creation (see ApiStandIn): the courses of the
// groups' companies can be challenged; a new challenge is added to the "challenges" records, one per group.
package com.m360.stub

import com.m360.stub.ApiStandIn.Reply
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.time.LocalDate

internal fun ApiStandIn.challengeCreationRoutes() {
    // The ids of the courses of the user's groups among "groupIds", or null when one is not theirs.
    fun courseIds(userId: String, groupIds: List<String>): List<String>? {
        val mine = record("users", userId)?.get("groupIds")?.jsonArray?.map { it.jsonPrimitive.content }.orEmpty()
        if (groupIds.isEmpty() || !mine.containsAll(groupIds)) return null
        val companies = groupIds.mapNotNull { record("groups", it)?.string("company") }
        return data["courses"].orEmpty().filter { it["company"]?.jsonObject?.string("_id") in companies }.map { it.string("id")!! }
    }

    // ChallengeApi.getCreationCourseIds
    get("/challenges/courses") {
        val ids = courseIds(userId!!, query["groupIds"].orEmpty().split(",").filter(String::isNotEmpty)) ?: return@get Reply(403)
        Reply(200, JsonArray(ids.map(::JsonPrimitive)))
    }

    // CourseApi.getCourseTitles, which the course step searches: {id: {_id, name}} of the known "ids".
    post("/courses/names") {
        val courses = json.getValue("ids").jsonArray.mapNotNull { record("courses", it.jsonPrimitive.content) }
        Reply(200, JsonObject(courses.associate { it.string("id")!! to JsonObject(mapOf("_id" to it.getValue("id"), "name" to it.getValue("name"))) }))
    }

    // ChallengeApi.createChallenge: refused (400) for a course not of the groups or an end not after today.
    post("/challenges") {
        val groupIds = json.getValue("groupIds").jsonArray.map { it.jsonPrimitive.content }
        val courseId = json.string("courseId")
        val courses = courseIds(userId!!, groupIds) ?: return@post Reply(403)
        if (courseId !in courses || LocalDate.parse(json.string("expiryDate")) <= LocalDate.now()) return@post Reply(400)
        val challenges = data.getOrPut("challenges") { mutableListOf() }
        groupIds.forEach {
            challenges += JsonObject(mapOf(
                "id" to JsonPrimitive("challenge-${challenges.size + 1}"),
                "name" to JsonPrimitive(record("courses", courseId!!)!!.string("name")),
                "groupId" to JsonPrimitive(it),
                "courseId" to JsonPrimitive(courseId),
                "expiryDate" to json.getValue("expiryDate"),
            ))
        }
        Reply(201)
    }
}
