/*
 * Enumerates search fields, each paired with a Thai-language label.
 */
package model

enum class SearchField(val value: String) {
    ALL("ทั้งหมด"),
    TAG("แท็ก"),
    TITLE("ชื่อ"),
    AUTHOR("นักเขียน"),
    CATEGORY("หมวดหมู่"),
    PUBLISHER("สำนักพิมพ์")
}
