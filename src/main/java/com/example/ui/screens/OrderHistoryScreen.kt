/*
 * Builds the order history screen entirely from a DarUiState snapshot, and sends user actions out
 * through the callbacks it receives. The top bar stacks a back button and a two-line title, then a
 * divider, then a progress bar only while the cloud load state is Loading. The body is a
 * LazyColumn that can show a sync error banner, followed by exactly one of three branches: two
 * skeleton cards, an empty-state card, or one row per order. Each visible label is chosen by
 * checking whether the language equals AppLanguage.AR, so any other language value gets the
 * English text.
 */
package com.example.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.example.model.AppLanguage
import com.example.ui.CloudLoadState
import com.example.ui.DarUiState
import com.example.ui.designsystem.DarArchitecturalEmptyCard
import com.example.ui.designsystem.DarIcons
import com.example.ui.designsystem.DarSkeletonCard
import com.example.ui.designsystem.rememberDarHaptics
import com.example.ui.theme.DarBorders
import com.example.ui.theme.darAdaptive
import com.example.ui.theme.darColors

@Composable
fun OrderHistoryScreen(
    state: DarUiState,
    onBack: () -> Unit,
    onOpenOrderDetail: (String) -> Unit,
    onExploreShowroom: () -> Unit,
    onRetrySync: () -> Unit,
    modifier: Modifier = Modifier
) {
    // System back goes straight to onBack without a haptic, while the on-screen back button below
    // plays a tap first and then calls the same callback.
    BackHandler(onBack = onBack)
    val colors = MaterialTheme.darColors
    val metrics = MaterialTheme.darAdaptive
    val haptics = rememberDarHaptics()
    // The language is read once, and every label below compares it against AppLanguage.AR, so any
    // value other than AR falls through to English.
    val language = state.language

    // The Scaffold measures the topBar and hands its height to the content lambda as
    // scaffoldPadding. The LazyColumn applies that padding, so the first item starts below the
    // header instead of underneath it.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colors.canvas)
                    .statusBarsPadding(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Applying widthIn before fillMaxWidth lets the row fill the screen up to
                // readingMaxWidth and no further. On a screen wider than that cap, the parent
                // Column's CenterHorizontally centres the capped row.
                Row(
                    modifier = Modifier
                        .widthIn(max = metrics.readingMaxWidth)
                        .fillMaxWidth()
                        .padding(horizontal = 10.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // minimumInteractiveComponentSize enlarges the touch target to the Material
                    // minimum even if the icon is smaller, and the testTag lets UI tests locate
                    // this button.
                    IconButton(
                        onClick = {
                            haptics.tap()
                            onBack()
                        },
                        modifier = Modifier
                            .minimumInteractiveComponentSize()
                            .testTag("orders_back_button")
                    ) {
                        Icon(
                            imageVector = DarIcons.ArrowBack,
                            contentDescription = if (language == AppLanguage.AR) "رجوع" else "Back",
                            tint = colors.inkPrimary
                        )
                    }
                    Column(horizontalAlignment = Alignment.Start) {
                        // The small accent eyebrow sits above the title and reuses the same
                        // localized text as the empty-state card's eyebrow.
                        Text(
                            text = if (language == AppLanguage.AR) "سجل المشتريات" else "ARCHIVE & TRACKING",
                            color = colors.accentTerracotta,
                            style = MaterialTheme.typography.labelSmall
                        )
                        // Marking this Text as a semantic heading lets accessibility services
                        // announce it as a heading and allow navigation by headings.
                        Text(
                            text = if (language == AppLanguage.AR) "سجل الطلبات" else "Order History",
                            color = colors.inkPrimary,
                            style = MaterialTheme.typography.titleLarge,
                            modifier = Modifier.semantics {
                                heading()
                            }
                        )
                    }
                }

                // The divider is always drawn, so the optional progress bar appears directly
                // beneath it.
                HorizontalDivider(
                    thickness = DarBorders.Rule,
                    color = colors.sandHairline
                )

                // The bar depends only on Loading and not on whether orders exist. If orders are
                // already present during a load, this bar is the only loading indicator shown.
                if (state.cloudLoadState is CloudLoadState.Loading) {
                    LinearProgressIndicator(
                        modifier = Modifier.fillMaxWidth(),
                        color = colors.forestPrimary,
                        trackColor = colors.surfaceRecessed
                    )
                }
            }
        },
        containerColor = colors.canvas
    ) { scaffoldPadding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(scaffoldPadding)
                .navigationBarsPadding(),
            contentPadding = PaddingValues(
                horizontal = metrics.screenHorizontalPadding,
                vertical = 20.dp
            ),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The banner is added independently of the branches below. In the Error state it
            // therefore sits above either the empty card or the order rows. The explicit cast
            // repeats the type check from this if, because the value is read again inside the item
            // lambda.
            if (state.cloudLoadState is CloudLoadState.Error) {
                item(key = "orders_cloud_error") {
                    AccountStatusBanner(
                        title = if (language == AppLanguage.AR) "تعذر المزامنة السحابية" else "Cloud Sync Unavailable",
                        message = (state.cloudLoadState as CloudLoadState.Error).message,
                        isError = true,
                        actionLabel = if (language == AppLanguage.AR) "إعادة المحاولة" else "Retry",
                        onAction = onRetrySync,
                        modifier = Modifier.widthIn(max = metrics.readingMaxWidth)
                    )
                }
            }

            // Skeletons appear only when there are no orders and a load is running. With keys
            // orders_skeleton_0 and orders_skeleton_1, the two placeholders keep stable identities
            // across recompositions.
            if (state.orderHistory.isEmpty() && state.cloudLoadState is CloudLoadState.Loading) {
                items(2, key = { "orders_skeleton_$it" }) {
                    DarSkeletonCard(
                        modifier = Modifier
                            .widthIn(max = metrics.readingMaxWidth)
                            .fillMaxWidth()
                    )
                }
            } else if (state.orderHistory.isEmpty()) {
                // This branch runs for an empty list in any state other than Loading, Error
                // included. So a failed sync with no orders shows the retry banner followed by
                // this card.
                item(key = "orders_empty") {
                    DarArchitecturalEmptyCard(
                        eyebrow = if (language == AppLanguage.AR) "سجل المشتريات" else "ARCHIVE & TRACKING",
                        title = if (language == AppLanguage.AR) "لا توجد طلبات مسجلة بعد" else "No orders recorded yet",
                        body = if (language == AppLanguage.AR) "عند إتمام طلب تجريبي من الحقيبة سيظهر هنا رقم المرجع ومراحل التوصيل." else "Demo orders placed from your shopping bag appear here with reference details and milestone tracking.",
                        actionLabel = if (language == AppLanguage.AR) "استكشاف المعرض" else "Explore Showroom",
                        onAction = onExploreShowroom,
                        testTag = "orders_empty_explore_button",
                        modifier = Modifier
                            .widthIn(max = metrics.readingMaxWidth)
                            .fillMaxWidth()
                    )
                }
            } else {
                // Capturing the list once ensures that the count, the key object, the content type
                // and each row all refer to the same snapshot.
                val orders = state.orderHistory
                // The list is built by index. Both the key and the content-type objects receive a
                // selector together with this list, and the content type is the same constant
                // string for every row, so all rows share one content type. Each row receives its
                // index together with the full list, state, theme values, haptics and the detail
                // callback.
                items(
                    count = orders.size,
                    key = OrderHistoryItemKey({ it.id }, orders),
                    contentType = OrderHistoryItemContentType({ "order_history_card" }, orders)
                ) { index ->
                    OrderHistoryItem(index, orders, state, colors, metrics, haptics, onOpenOrderDetail, language)
                }
            }
        }
    }
}
