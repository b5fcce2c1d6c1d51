package cn.sinata.xldutils.utils

/** A mainland mobile number: 11 digits starting 13-19. */
fun String?.isValidPhone(): Boolean = this != null && Regex("^1[3-9]\\d{9}$").matches(this)

@JvmName("isValidPhoneOf")
fun isValidPhone(phone: String?): Boolean = phone.isValidPhone()

/** A resident ID number: 15 digits, or 17 digits and a check digit or X. */
fun String?.isValidIdCard(): Boolean = this != null && Regex("^(\\d{15}|\\d{17}[\\dXx])$").matches(this)

@JvmName("isValidIdCardOf")
fun isValidIdCard(idCard: String?): Boolean = idCard.isValidIdCard()

fun String?.isValidEmail(): Boolean = this != null && Regex("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$").matches(this)

/** 13812345678 -> 138****5678 */
fun String?.hidePhone(): String {
    if (this == null) return ""
    return if (length == 11) replaceRange(3, 7, "****") else this
}

/** Keeps the first and last four characters of an ID number. */
fun String?.hideIdCard(): String {
    if (this == null) return ""
    return if (length > 8) replaceRange(4, length - 4, "*".repeat(length - 8)) else this
}
