/*
 * Opens the card payment dialog: it builds a PayCardDialog carrying the owner's card, shows it in
 * the owner's child fragments, and routes its callback to PayCardCallback.
 */
package com.valberex.user.dialog

import android.view.View
import androidx.core.os.bundleOf
import cn.sinata.xldutils.utils.showAllowingStateLoss
import kotlinx.coroutines.CoroutineScope

class CardDetailDialogOnViewCreatedClosure5(private val owner: CardDetailDialog) : suspend (CoroutineScope, View?) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, view: View?) {
        val dialog = PayCardDialog()
        // The card goes in under "data"; a null card still gives a bundle with that key.
        dialog.arguments = bundleOf("data" to owner.card)
        dialog.showAllowingStateLoss(owner.childFragmentManager, "pay")
        dialog.setCallback(PayCardCallback(owner))
    }
}
