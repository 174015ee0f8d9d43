/*
 * Gson target: "Answer" fills answers, which stays null when absent, and an answer without a type
 * keeps 0.
 */
package model

import com.google.gson.annotations.SerializedName

/** A DNS-over-HTTPS answer in JSON form: its records, each with its type (1 = A, 28 = AAAA) and data. */
class JsonResponse {
    @SerializedName("Answer")
    var answers: List<Answer?>? = null

    class Answer {
        var type: Int = 0
        var data: String? = null
    }
}
