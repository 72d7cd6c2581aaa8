package com.veldezo.youxi.utils

/**
 * URLs of the app's web pages, opened in BrowserActivity or shared. The packet and profit links
 * lead back into the app through SchemeActivity (last path segment "packet" / "profit").
 */
object WebUrlPath {
    const val HOST = "h5.shop.example"
    private const val BASE = "https://$HOST"

    fun rulesAbout() = "$BASE/rules/about"
    fun rulesRegister() = "$BASE/rules/register"
    fun rulesInvite() = "$BASE/rules/invite"
    fun rulesPacketShake() = "$BASE/rules/packet-shake"
    fun rulesPacketPing() = "$BASE/rules/packet-ping"
    fun helpcenter() = "$BASE/helpcenter"
    fun pdd() = "$BASE/pdd"
    fun checkin(token: String?) = "$BASE/checkin?access-token=$token"
    fun todayProfit(token: String?) = "$BASE/today-profit?access-token=$token"
    fun shareapp(userId: String?) = "$BASE/shareapp?user_id=$userId"
    fun shareprofit(userId: String?) = "$BASE/profit?user_id=$userId"
    fun packet(id: String?) = "$BASE/packet?id=$id"
}
