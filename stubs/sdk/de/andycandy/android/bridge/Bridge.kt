// Stands in for the andycandy Android WebView bridge (de.andycandy.android.bridge), not served:
// only the members the app calls. Interfaces added to the bridge appear in the page as
// `Bridge.interfaces.<name>`, whose methods return promises settled by the native side.
package de.andycandy.android.bridge

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray

class Bridge(context: Context, private val webView: WebView) {
    private val interfaces = mutableMapOf<String, JSInterface>()
    private val main = Handler(context.mainLooper ?: Looper.getMainLooper())

    init {
        webView.addJavascriptInterface(NativeEntry(), NATIVE_NAME)
    }

    fun addJSInterface(jsInterface: JSInterface) {
        interfaces[jsInterface.name] = jsInterface
    }

    /** Defines `Bridge` in the page now loading: call it once the page has started. */
    fun init() {
        val objects = interfaces.values.joinToString(",") { jsInterface ->
            val methods = nativeCalls(jsInterface).joinToString(",") { method ->
                "\"${method.name}\":function(){return Bridge._call(\"${jsInterface.name}\",\"${method.name}\",Array.prototype.slice.call(arguments));}"
            }
            "\"${jsInterface.name}\":{$methods}"
        }
        webView.evaluateJavascript(
            "window.Bridge={interfaces:{$objects},_calls:{},_next:0," +
                "_call:function(i,m,a){var id=String(Bridge._next++);return new Promise(function(res,rej){" +
                "Bridge._calls[id]={res:res,rej:rej};$NATIVE_NAME.call(i,m,id,JSON.stringify(a));});}," +
                "_settle:function(id,ok,v){var c=Bridge._calls[id];delete Bridge._calls[id];if(c){ok?c.res(v):c.rej(new Error(v));}}};",
            null,
        )
    }

    private fun nativeCalls(jsInterface: JSInterface) =
        jsInterface.javaClass.methods.filter { it.isAnnotationPresent(NativeCall::class.java) }

    private fun settle(id: String, ok: Boolean, value: Any?) {
        val encoded = Json.encodeToString(JsonPrimitive.serializer(), JsonPrimitive(value?.toString()))
        main.post { webView.evaluateJavascript("Bridge._settle(${JsonPrimitive(id)},$ok,$encoded);", null) }
    }

    /** The page's calls come in on a WebView thread, by interface and method name. */
    private inner class NativeEntry {
        @JavascriptInterface
        fun call(interfaceName: String, methodName: String, id: String, argsJson: String) {
            val jsInterface = interfaces[interfaceName]
            val method = jsInterface?.let { nativeCalls(it).find { method -> method.name == methodName } }
            if (method == null) {
                settle(id, false, "Unknown call $interfaceName.$methodName")
                return
            }
            val args = Json.parseToJsonElement(argsJson).jsonArray.map { (it as? JsonPrimitive)?.contentOrNull ?: it.takeIf { it !is JsonNull }?.toString() }
            val padded = List(method.parameterCount) { args.getOrNull(it) }
            val result = runCatching { method.invoke(jsInterface, *padded.toTypedArray()) }
                .getOrElse { error -> settle(id, false, error.cause?.message ?: error.message); return }
            if (result is Promise<*>) {
                result.onSettled { ok, value -> settle(id, ok, value) }
            } else {
                settle(id, true, result)
            }
        }
    }

    private companion object {
        const val NATIVE_NAME = "AndycandyBridgeNative"
    }
}

/** An object whose [NativeCall] methods the page may call, under [name]. */
abstract class JSInterface(val name: String) {
    /** Hands the call a promise to settle, now or later, from any thread. */
    fun <T> doInBackground(block: (Promise<T>) -> Unit): Promise<T> = Promise<T>().also(block)
}

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class NativeCall(val value: CallType)

enum class CallType { FULL_PROMISE }

/** Settled once: later calls are ignored. */
class Promise<T> {
    private var outcome: Pair<Boolean, Any?>? = null
    private var listener: ((Boolean, Any?) -> Unit)? = null

    fun resolve(value: T) = settle(true, value)

    fun reject(error: Throwable) = settle(false, error.message ?: error.toString())

    @Synchronized
    internal fun onSettled(action: (Boolean, Any?) -> Unit) {
        listener = action
        outcome?.let { (ok, value) -> action(ok, value) }
    }

    @Synchronized
    private fun settle(ok: Boolean, value: Any?) {
        if (outcome != null) return
        outcome = ok to value
        listener?.invoke(ok, value)
    }
}
