package com.pelrizo.app.model

class ApiResponse<T>(val code: Int, val msg: String?, val data: T?)

/** [scalar] is the encoded ExtConfig. */
class ExtResult(val scalar: String?)

/** [scalar] is the encoded RptConfig. */
class RptResult(val scalar: String?)

/** Addresses of the main ([w]) and ad ([d]) hosts. */
class RptConfig(val w: String?, val d: String?)

/** The online config values, by key. */
class ExtConfig : HashMap<String, String>()

/** One page of feedback; [pos] is the cursor of the next page. */
class FeedbackPage(val pos: String?, val list: List<Entry>?) {
    class Entry(val content: String?)
}
