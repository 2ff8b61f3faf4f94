/*
 * Holds a single nullable status flag parsed from a JSON response. Equality and hashing depend
 * only on that flag.
 */
package app.model2

import com.google.gson.annotations.SerializedName

class StatisticLoginAddResponse {

    @SerializedName("status")
    private var status: Boolean? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StatisticLoginAddResponse) return false
        if (this.status != other.status) return false
        return true
    }

    override fun hashCode(): Int {
        return this.status?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "StatisticLoginAddResponseModel(status=$status)"
    }
}
