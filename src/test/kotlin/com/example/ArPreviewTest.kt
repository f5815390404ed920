/*
 * Walks one product into its AR preview on a device reported to lack ARCore, and checks the
 * fallback report, the room-preset chips and the hand-off to support. The piece is whichever
 * product card the showroom composes first, and it is looked up in DarCatalog by the id carried in
 * the card's tag. Expected strings are built from the same model enums and catalog entries the UI
 * uses, so the assertions follow the data rather than fixed copy.
 */
package com.example

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.example.ar.ArCoreAvailabilityState
import com.example.ar.ArFallbackReason
import com.example.data.DarCatalog
import com.google.ar.core.ArCoreApk
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 31: a product page's AR entry opens the readiness report for the piece and finish, presets select, contact carries the SKU. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class ArPreviewTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private fun tag(t: String) = compose.onNodeWithTag(t, useUnmergedTree = true)
    private fun tagStarts(prefix: String) =
        SemanticsMatcher("tag starts with $prefix") { it.config.getOrElseNullable(SemanticsProperties.TestTag) { null }?.startsWith(prefix) == true }

    @Test
    fun arPreviewReportsReadinessSelectsPresetsAndContactsTheTeamWithTheSku() {
        // Cleared before navigating, so the availability check on the AR screen opened later runs
        // without the property set.
        System.clearProperty(ArCoreApk.AVAILABILITY_PROPERTY) // a device without ARCore
        tag("showroom_screen").performScrollToNode(tagStarts("product_card_"))
        val card = compose.onAllNodes(tagStarts("product_card_"), useUnmergedTree = true).onFirst()
        // Strips the product_card_ prefix from the card's tag to get the piece id. first throws if
        // the catalog has no piece with that id.
        val piece = DarCatalog.pieces.first { it.id == card.fetchSemanticsNode().config[SemanticsProperties.TestTag].removePrefix("product_card_") }
        // Picks the last finish so that, for pieces with more than one finish, the selection
        // differs from the default.
        val finish = piece.finishes.last()
        card.performClick()
        val detail = tag("product_detail_${piece.id}")
        detail.performScrollToNode(hasText(finish.name.en))
        compose.onNodeWithText(finish.name.en).performClick()
        detail.performScrollToNode(hasTestTag("open_ar_preview_button"))
        tag("open_ar_preview_button").performClick()

        // The AR header joins the piece title and the chosen finish name, which shows the finish
        // picked on the product page was carried over.
        compose.onNodeWithText("${piece.title.en} · ${finish.name.en}").assertExists()
        // The fallback reason appears only after the availability check completes, so the test
        // waits up to 5 seconds for it.
        compose.waitUntil(5_000) { compose.onAllNodes(hasTestTag("ar_fallback_reason"), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        tag("ar_fallback_reason").assertTextEquals(ArFallbackReason.DEVICE_UNSUPPORTED.title.en)
        compose.onNodeWithText("ARCore · ${ArCoreAvailabilityState.UNSUPPORTED_DEVICE.label.en}").assertExists()
        compose.onNodeWithText("Scene Viewer unavailable").assertExists()

        compose.onNodeWithText("Bedroom 3.5 × 3 m").performClick()
        // Preset chips report selection state, and the footprint line must echo the chosen preset.
        compose.onNodeWithText("Bedroom 3.5 × 3 m").assertIsSelected()
        tag("ar_footprint").assertTextContains("Bedroom 3.5 × 3 m", substring = true)

        tag("ar_preview_screen").performScrollToNode(hasTestTag("ar_contact_team"))
        tag("ar_contact_team").performClick()
        // The support form opened from AR must carry the piece's SKU in its reference field.
        tag("support_order_ref_input").assertTextContains(piece.sku, substring = true)
    }
}
