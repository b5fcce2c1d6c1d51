/*
 * Sends a Coupon through an Intent extra and a real Parcel, and checks that it comes back equal;
 * it also checks how nameStr shortens a long name.
 */
package com.valberex.user.network.entity

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CouponTest {

    /** A chosen coupon travels back to the pay dialog as an extra: every field must survive the parcel. */
    @Test
    fun couponSurvivesAnIntentExtra() {
        val coupon = Coupon(10.0, 7, 3.5, "满10减3.5元优惠券", "新人券", "2026-12-31", 1, "1", 2)
        val intent = Intent().putExtra("data", coupon)
        val parcel = android.os.Parcel.obtain()
        // The whole intent is parcelled and read back, so the extra really goes through Coupon's
        // Parcelable code.
        intent.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val back = Intent.CREATOR.createFromParcel(parcel)
        // Without Coupon's class loader, the unparcelled extras couldn't rebuild the Coupon.
        back.setExtrasClassLoader(Coupon::class.java.classLoader)
        assertEquals(coupon, back.getParcelableExtra<Coupon>("data"))
        // The 11-character name keeps its first six characters, "满10减3.", followed by "...".
        assertEquals("满10减3....", coupon.nameStr)
    }
}
