/*
 * Sets up the app's single activity, which styles the window, follows one shared view model's UI
 * state and hosts every screen in one Compose navigation graph. onCreate initializes Firebase and
 * styles the system bars, then composes the UI. The view model's state flow drives the bar colors,
 * the default locale, the theme and the width-based adaptive metrics, and DarApp receives that
 * same state. DarApp owns the navigation controller and chooses between a side rail and a bottom
 * bar for the five tab routes. It maps each route to a screen whose callbacks either call the view
 * model or move around the back stack. Every screen is fed from the one state object, so any view
 * model update recomposes whichever screen is showing.
 */
package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.data.FirebaseBootstrap
import com.example.model.AppLanguage
import com.example.ui.DarViewModel
import com.example.ui.theme.DarPalette
import com.example.ui.theme.DarTheme
import com.example.ui.theme.LocalDarAdaptive
import com.example.ui.theme.rememberDarAdaptiveMetrics
import java.util.Locale
import android.net.Uri
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.credentials.CredentialManager
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.example.data.attemptSilentGoogleSignIn
import com.example.data.signOutWithCleanup
import com.example.ui.DarUiState
import com.example.ui.designsystem.DarBottomBar
import com.example.ui.designsystem.DarMotion
import com.example.ui.designsystem.DarNavigationRail
import com.example.ui.designsystem.DarRoutes
import com.example.ui.designsystem.DarTab
import com.example.ui.designsystem.DarTopBar
import com.example.ui.screens.AccountScreen
import com.example.ui.screens.ArRoomPreviewScreen
import com.example.ui.screens.AtelierDesignSystemScreen
import com.example.ui.screens.AuthScreen
import com.example.ui.screens.BagScreen
import com.example.ui.screens.CatalogScreen
import com.example.ui.screens.CheckoutScreen
import com.example.ui.screens.OrderConfirmationScreen
import com.example.ui.screens.OrderDetailScreen
import com.example.ui.screens.OrderHistoryScreen
import com.example.ui.screens.ProductDetailScreen
import com.example.ui.screens.SavedAddressesScreen
import com.example.ui.screens.SavedScreen
import com.example.ui.screens.ShowroomScreen
import com.example.ui.screens.SupportReturnsScreen
import com.example.ui.theme.darAdaptive
import com.example.ui.theme.darColors

/**
 * Holds no fields of its own. viewModel() scopes the view model to this activity, so on rotation
 * onCreate and the whole composition run again but the state survives.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContent, so FirebaseBootstrap.ensureInitialized has returned before the
        // view model and the silent sign-in effect are first created.
        FirebaseBootstrap.ensureInitialized(this)
        // Applies the day styling once, before the first frame. The LaunchedEffect below repeats
        // this call on every theme change, and its day branch uses the same four colors, so edits
        // here must be mirrored there.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.light(
                scrim = DarPalette.warmIvory.toArgb(),
                darkScrim = DarPalette.deepForest.toArgb(),
            ),
            navigationBarStyle = SystemBarStyle.light(
                scrim = DarPalette.warmIvoryElevated.toArgb(),
                darkScrim = DarPalette.deepForest.toArgb(),
            ),
        )
        setContent {
            // The factory gets the Application rather than the activity, so the view model, which
            // outlives a single activity instance, holds no reference to it.
            val viewModel: DarViewModel = viewModel(factory = DarViewModel.provideFactory(application))
            // Collection pauses while the activity is below STARTED, so changes made in the
            // background appear when it is visible again.
            val state by viewModel.uiState.collectAsStateWithLifecycle()

            // Re-applies the system bar styling whenever the theme switches.
            LaunchedEffect(state.isEveningTheme) {
                // The effect is keyed on isEveningTheme, so it also runs on the first composition.
                // If the state starts in evening theme, the dark styling replaces the day styling
                // from onCreate at once. SystemBarStyle.dark draws light icons on the given scrim
                // whatever the system night setting is.
                if (state.isEveningTheme) {
                    enableEdgeToEdge(
                        statusBarStyle = SystemBarStyle.dark(DarPalette.deepForestDark.toArgb()),
                        navigationBarStyle = SystemBarStyle.dark(DarPalette.deepForest.toArgb()),
                    )
                } else {
                    // Matches the call in onCreate exactly, and is used when leaving the evening
                    // theme.
                    enableEdgeToEdge(
                        statusBarStyle = SystemBarStyle.light(
                            scrim = DarPalette.warmIvory.toArgb(),
                            darkScrim = DarPalette.deepForest.toArgb(),
                        ),
                        navigationBarStyle = SystemBarStyle.light(
                            scrim = DarPalette.warmIvoryElevated.toArgb(),
                            darkScrim = DarPalette.deepForest.toArgb(),
                        ),
                    )
                }
            }

            // Keeps the default locale in step with the selected app language.
            LaunchedEffect(state.language) {
                // Also runs on the first composition, so the default locale is set before screens
                // format anything. Only Locale.getDefault is changed here.
                Locale.setDefault(
                    if (state.language == AppLanguage.AR) {
                        // The tag requests Arabic for Saudi Arabia with the Arabic-Indic numbering
                        // system, so default-locale number formatting is asked to use those
                        // digits. Every other language falls back to US English.
                        Locale.forLanguageTag("ar-SA-u-nu-arab")
                    } else {
                        Locale.forLanguageTag("en-US")
                    }
                )
            }

            // maxWidth is the width this box actually receives, so the adaptive metrics follow the
            // window size rather than the device's screen size.
            BoxWithConstraints(
                modifier = Modifier.fillMaxSize(),
            ) {
                // These metrics set the theme's compact flag and are also provided to everything
                // below, so both come from one measurement.
                val adaptive = rememberDarAdaptiveMetrics(availableWidth = maxWidth)
                // Arabic sets the theme to right-to-left. Start/end-based layout below, such as
                // the rail's place in the Row and the Start/End slide directions, follows whatever
                // layout direction the theme applies.
                DarTheme(
                    darkTheme = state.isEveningTheme,
                    rtl = state.language == AppLanguage.AR,
                    compactWidth = adaptive.isNarrowPhone,
                ) {
                    // Provided inside DarTheme, so code below sees both the theme and these
                    // metrics. DarApp reads useNavigationRail through MaterialTheme.darAdaptive.
                    CompositionLocalProvider(
                        LocalDarAdaptive provides adaptive,
                    ) {
                        // Hands down the whole state plus the view model. DarApp turns view model
                        // methods into screen callbacks.
                        DarApp(state = state, viewModel = viewModel)
                    }
                }
            }
        }
    }
}

@Composable
fun DarApp(state: DarUiState, viewModel: DarViewModel) {
    val navController = rememberNavController()
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // Until the first back stack entry exists the route is null, so it falls back to the start
    // destination. That keeps the top bar and tab bar visible from the very first frame.
    val currentRoute = navBackStackEntry?.destination?.route ?: "showroom"

    val context = LocalContext.current
    // Keyed on context, so a new CredentialManager is created only if the context changes. The
    // same instance serves silent sign-in and sign-out.
    val credentialManager = remember(context) { CredentialManager.create(context) }
    // Sign-out runs in this scope, so clearing the credentials outlives the account screen.
    val scope = rememberCoroutineScope()

    // Silent Google Login Auto-Restore check
    LaunchedEffect(Unit) {
        // Runs once when DarApp enters composition and passes the effect's own scope, so work
        // launched there is cancelled if DarApp leaves. A success goes through
        // GoogleSignedInHandler, the same handler the auth screen uses, so both sign-in paths
        // reach the view model alike.
        attemptSilentGoogleSignIn(
            context = context,
            credentialManager = credentialManager,
            scope = this,
            onSignedIn = GoogleSignedInHandler(viewModel)
        )
    }

    // Routes with arguments report their pattern, such as "product/{pieceId}", as
    // destination.route, so they never match. Detail screens therefore show no top bar and no tab
    // bar. This set must list the same five strings as topTabRoutes and the tab composables below.
    val isTabRoute = currentRoute in setOf("showroom", "catalog", "saved", "bag", "account")

    // Multi back stack pattern. Popping to the start destination with saveState stores the leaving
    // tab's stack, restoreState brings back the target tab's saved stack, and launchSingleTop
    // prevents a second copy. Example: [showroom, catalog, product/x] plus a Bag tap saves
    // catalog's stack and leaves [showroom, bag]. Tapping Catalog again restores [showroom,
    // catalog, product/x]. Back from any tab ends at showroom.
    val selectTab = { tab: DarTab ->
        navController.navigate(tab.route) {
            popUpTo(navController.graph.findStartDestination().id) {
                saveState = true
            }
            launchSingleTop = true
            restoreState = true
        }
    }

    // The canvas color fills any area the screens leave uncovered, so gaps match the current theme
    // in both day and evening mode.
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.darColors.canvas
    ) {
        // On a tab route exactly one of the rail and the bottom bar appears, chosen by useRail. On
        // every other route neither is shown.
        val adaptive = MaterialTheme.darAdaptive
        val useRail = adaptive.useNavigationRail
        // Remembered without keys, so the set is built once for the life of DarApp and reused by
        // all four transition lambdas.
        val topTabRoutes = remember { setOf("showroom", "catalog", "saved", "bag", "account") }

        // The rail comes first in the Row, at the start edge. The content column takes the
        // remaining width through weight(1f).
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            if (useRail && isTabRoute) {
                DarNavigationRail(
                    route = currentRoute,
                    language = state.language,
                    bagCount = state.totalBagCount,
                    savedCount = state.wishlistIds.size,
                    onNavigate = selectTab
                )
            }

            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                if (isTabRoute) {
                    // City and language changes go to the view model, and the bag button switches
                    // tabs. The atelier button pushes "atelier" onto the current tab's stack
                    // without touching saved tab state.
                    DarTopBar(
                        language = state.language,
                        selectedCity = state.selectedCity,
                        availableCities = state.allCities,
                        bagCount = state.totalBagCount,
                        onCitySelected = SelectCityRef(viewModel)::invoke,
                        onLanguageToggle = viewModel::toggleLanguage,
                        onOpenBag = { selectTab(DarTab.BAG) },
                        onOpenAtelier = { navController.navigate("atelier") }
                    )
                }

                // weight(1f) gives the NavHost all the height between the top bar and the bottom
                // bar, so the bars keep their size while screens change.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Tab-to-tab switches fade; every other transition slides.
                    NavHost(
                        navController = navController,
                        startDestination = "showroom",
                        modifier = Modifier.fillMaxSize(),
                        enterTransition = {
                            val fromTabRoute = this.initialState.destination.route in topTabRoutes
                            val toTabRoute = this.targetState.destination.route in topTabRoutes
                            if (fromTabRoute && toTabRoute) {
                                // Fades only when both ends are tab routes, pairing with
                                // selectTab's stack swap. Only this tab fade-in uses decelerate
                                // easing; the other tab fades use the default.
                                fadeIn(animationSpec = tween(DarMotion.TabFadeDurationMs, easing = DarMotion.DecelerateEasing))
                            } else {
                                // Forward navigation: the new screen slides toward Start from a
                                // fifth of the slide distance, for example 80 dp on a 400 dp
                                // container, and fades in over 200 ms. SlideDirection.Start
                                // follows the layout direction, so the motion mirrors in Arabic.
                                slideIntoContainer(
                                    towards = AnimatedContentTransitionScope.SlideDirection.Start,
                                    animationSpec = tween(DarMotion.ScreenTransitionDurationMs, easing = DarMotion.DecelerateEasing),
                                    initialOffset = { it / 5 }
                                ) + fadeIn(animationSpec = tween(200))
                            }
                        },
                        exitTransition = {
                            val fromTabRoute = this.initialState.destination.route in topTabRoutes
                            val toTabRoute = this.targetState.destination.route in topTabRoutes
                            if (fromTabRoute && toTabRoute) {
                                fadeOut(animationSpec = tween(DarMotion.TabFadeDurationMs))
                            } else {
                                // The leaving screen moves only a sixth of the way, about 67 dp of
                                // 400 dp. Its fade-out takes 160 ms and ends before the new
                                // screen's 200 ms fade-in finishes.
                                slideOutOfContainer(
                                    towards = AnimatedContentTransitionScope.SlideDirection.Start,
                                    animationSpec = tween(DarMotion.ScreenTransitionDurationMs, easing = DarMotion.DecelerateEasing),
                                    targetOffset = { it / 6 }
                                ) + fadeOut(animationSpec = tween(160))
                            }
                        },
                        popEnterTransition = {
                            val fromTabRoute = this.initialState.destination.route in topTabRoutes
                            val toTabRoute = this.targetState.destination.route in topTabRoutes
                            if (fromTabRoute && toTabRoute) {
                                fadeIn(animationSpec = tween(DarMotion.TabFadeDurationMs))
                            } else {
                                // Back navigation moves both screens toward End. The returning
                                // screen comes from a sixth of the width and the popped one leaves
                                // by a fifth, so the offsets swap relative to forward navigation.
                                slideIntoContainer(
                                    towards = AnimatedContentTransitionScope.SlideDirection.End,
                                    animationSpec = tween(DarMotion.ScreenTransitionDurationMs, easing = DarMotion.DecelerateEasing),
                                    initialOffset = { it / 6 }
                                ) + fadeIn(animationSpec = tween(200))
                            }
                        },
                        popExitTransition = {
                            val fromTabRoute = this.initialState.destination.route in topTabRoutes
                            val toTabRoute = this.targetState.destination.route in topTabRoutes
                            if (fromTabRoute && toTabRoute) {
                                fadeOut(animationSpec = tween(DarMotion.TabFadeDurationMs))
                            } else {
                                slideOutOfContainer(
                                    towards = AnimatedContentTransitionScope.SlideDirection.End,
                                    animationSpec = tween(DarMotion.ScreenTransitionDurationMs, easing = DarMotion.DecelerateEasing),
                                    targetOffset = { it / 5 }
                                ) + fadeOut(animationSpec = tween(160))
                            }
                        }
                    ) {
                        // The start destination, and the entry selectTab pops to, so it must keep
                        // this name in the graph.
                        composable("showroom") {
                            // Filters are cleared before the single category or material is
                            // applied, so the catalog opens with exactly that one filter.
                            // Reversing the order would wipe the selection. The search text is
                            // cleared too (keepSearchQuery = false) only on this clear.
                            ShowroomScreen(
                                state = state,
                                onPieceClick = { id -> navController.navigate(DarRoutes.productDetail(id)) },
                                onToggleSave = ToggleWishlistRef(viewModel)::invoke,
                                onCategoryClick = { cat ->
                                    viewModel.clearAllFilters(keepSearchQuery = false)
                                    viewModel.selectCategory(cat)
                                    selectTab(DarTab.CATALOG)
                                },
                                onMaterialClick = { materialId ->
                                    viewModel.clearAllFilters(keepSearchQuery = false)
                                    viewModel.selectMaterial(materialId)
                                    selectTab(DarTab.CATALOG)
                                },
                                onOpenAtelier = { navController.navigate("atelier") },
                                onClearRecentlyViewed = ClearRecentlyViewedRef(viewModel)::invoke
                            )
                        }

                        // Most callbacks go straight to view model methods. The price filter is
                        // cleared by setting the range back to the catalog's own minimum and
                        // maximum prices. Availability and the legacy material filter are cleared
                        // by passing null.
                        composable("catalog") {
                            CatalogScreen(
                                state = state,
                                onSearchChange = viewModel::updateSearchQuery,
                                onSubmitSearch = viewModel::submitSearch,
                                onRemoveRecentSearch = viewModel::removeRecentSearch,
                                onClearRecentSearches = viewModel::clearRecentSearches,
                                onSelectSort = viewModel::selectSort,
                                onToggleDimensionFilter = viewModel::toggleDimensionFilter,
                                onResetAllFilters = viewModel::clearAllFilters,
                                onToggleMaterialFilter = viewModel::toggleMaterialFilter,
                                onToggleColorFilter = viewModel::toggleColorFilter,
                                onApplyFilterState = viewModel::applyFilterState,
                                onClearAvailability = { viewModel.selectAvailability(null) },
                                onClearPriceFilter = { viewModel.updatePriceRange(state.minCatalogPriceSar, state.maxCatalogPriceSar) },
                                onClearLegacyMaterial = { viewModel.selectMaterial(null) },
                                onToggleWishlist = ToggleWishlistRef(viewModel)::invoke,
                                onSelectCategory = viewModel::selectCategory,
                                onOpenProduct = { id -> navController.navigate(DarRoutes.productDetail(id)) }
                            )
                        }

                        // onMoveToBag adds the piece with its chosen material first, then switches
                        // to the bag tab. Browsing from here opens the showroom tab.
                        composable("saved") {
                            SavedScreen(
                                state = state,
                                onOpenProduct = { id -> navController.navigate(DarRoutes.productDetail(id)) },
                                onRemoveSaved = ToggleWishlistRef(viewModel)::invoke,
                                onMoveToBag = { id, material ->
                                    viewModel.addToBag(id, material)
                                    selectTab(DarTab.BAG)
                                },
                                onExploreShowroom = { selectTab(DarTab.SHOWROOM) }
                            )
                        }

                        // Checkout is pushed onto the bag tab's stack, so back from checkout
                        // returns to the bag. City changes here and in checkout go through
                        // SelectCityOtherRef rather than the top bar's SelectCityRef.
                        composable("bag") {
                            BagScreen(
                                state = state,
                                onPieceClick = { id -> navController.navigate(DarRoutes.productDetail(id)) },
                                onUpdateQuantity = UpdateBagQuantityRef(viewModel)::invoke,
                                onRemoveLine = RemoveBagItemRef(viewModel)::invoke,
                                onSaveForLater = SaveForLaterRef(viewModel)::invoke,
                                onChangeVariant = ChangeBagItemVariantRef(viewModel)::invoke,
                                onSelectCity = SelectCityOtherRef(viewModel)::invoke,
                                onApplyPromoCode = ApplyPromoCodeRef(viewModel)::invoke,
                                onRemovePromoCode = RemovePromoCodeRef(viewModel)::invoke,
                                onClearPromoError = ClearPromoErrorRef(viewModel)::invoke,
                                onProceedCheckout = { navController.navigate("checkout") },
                                onBrowseCuratedPieces = { selectTab(DarTab.CATALOG) }
                            )
                        }

                        // Back pops to the bag. A saved address sets its city and then its address
                        // through the same view model calls used when they are picked by hand.
                        composable("checkout") {
                            CheckoutScreen(
                                state = state,
                                onBackClick = { navController.popBackStack() },
                                onSelectCity = SelectCityOtherRef(viewModel)::invoke,
                                onUpdateAddress = UpdateDeliveryAddressRef(viewModel)::invoke,
                                onSelectPayment = SelectPaymentMethodRef(viewModel)::invoke,
                                onSelectDeliveryWindow = SelectDeliverySlotRef(viewModel)::invoke,
                                onPlaceDemoOrder = PlaceDemoOrderRef(viewModel)::invoke,
                                onPlaceOrder = {
                                    // Replace checkout with the confirmation screen on the back stack
                                    navController.navigate("order_confirmation") {
                                        // Example: [showroom, bag, checkout] becomes [showroom,
                                        // bag, order_confirmation], so back from the confirmation
                                        // lands on the bag.
                                        popUpTo("checkout") { inclusive = true }
                                    }
                                },
                                onApplySavedAddress = { saved ->
                                    viewModel.selectCity(saved.cityId)
                                    viewModel.updateDeliveryAddress(saved.address)
                                }
                            )
                        }

                        composable("order_confirmation") {
                            // Each exit dismisses the receipt before navigating. Because checkout
                            // was already popped, onClose's popBackStack lands on the entry that
                            // was under checkout.
                            OrderConfirmationScreen(
                                receipt = state.orderReceipt,
                                language = state.language,
                                onContinueExploring = {
                                    viewModel.dismissOrderReceipt()
                                    // Popped first, as onOpenBag does, so the tab switch does not
                                    // save the confirmation in the bag tab's stack.
                                    navController.popBackStack()
                                    selectTab(DarTab.SHOWROOM)
                                },
                                onClose = {
                                    viewModel.dismissOrderReceipt()
                                    navController.popBackStack()
                                },
                                onTrackOrder = { oid ->
                                    viewModel.dismissOrderReceipt()
                                    navController.navigate(DarRoutes.orderDetail(oid)) {
                                        // Removes the confirmation as the detail opens: [showroom,
                                        // bag, order_confirmation] becomes [showroom, bag,
                                        // order/<id>], so back from the detail returns to the bag
                                        // rather than the receipt.
                                        popUpTo("order_confirmation") { inclusive = true }
                                    }
                                }
                            )
                        }

                        // Sign-in pushes auth. Saved collections switches to the saved tab, while
                        // addresses, order history, support and product open on the account tab's
                        // stack. The support route here carries no order reference.
                        composable("account") {
                            AccountScreen(
                                state = state,
                                onSignIn = { navController.navigate("auth") },
                                onProfileNameSaved = SaveCustomerProfileRef(viewModel)::invoke,
                                onLanguageUpdate = SetLanguageRef(viewModel)::invoke,
                                onNotificationsToggle = UpdateNotificationPreferencesRef(viewModel)::invoke,
                                onSavedCollectionsClick = { selectTab(DarTab.SAVED) },
                                onSavedAddressesClick = { navController.navigate("addresses") },
                                onOrderHistoryClick = { navController.navigate("order_history") },
                                onSupportReturnsClick = { navController.navigate(DarRoutes.supportReturns()) },
                                onProductDetailClick = { pid -> navController.navigate(DarRoutes.productDetail(pid)) },
                                onSignOut = {
                                    // Detaches cloud data first, then clears the credentials and
                                    // signs out of Firebase.
                                    signOutWithCleanup(credentialManager, scope, beforeSignOut = PrepareSignOutRef(viewModel)::invoke)
                                },
                                onRefreshSession = RetryCloudSyncRef(viewModel)::invoke,
                                onDeleteAccount = RequestAccountDeletionRef(viewModel)::invoke,
                                onPrivacyPolicyClick = {
                                    try {
                                        // Opens BuildConfig.DAR_PRIVACY_URL in whichever app
                                        // handles ACTION_VIEW. Context here is the activity, so no
                                        // new-task flag is needed.
                                        val browserIntent = android.content.Intent(
                                            android.content.Intent.ACTION_VIEW,
                                            Uri.parse(BuildConfig.DAR_PRIVACY_URL)
                                        )
                                        // Any exception, such as ActivityNotFoundException when no
                                        // app can open the link, is swallowed, so the tap simply
                                        // does nothing.
                                        context.startActivity(browserIntent)
                                    } catch (_: Exception) {}
                                }
                            )
                        }

                        // These screens take handler objects directly rather than ::invoke
                        // references. The Google handler here is the one the silent sign-in effect
                        // also uses.
                        composable("auth") {
                            AuthScreen(
                                state = state,
                                onBack = { navController.popBackStack() },
                                onGoogleSignedIn = GoogleSignedInHandler(viewModel),
                                onSaveMemberProfile = SaveCustomerProfileHandler(viewModel),
                                onClearActionState = ClearAccountActionStateHandler(viewModel)
                            )
                        }

                        // Saving, deleting and choosing the default address all go to the view
                        // model. Back pops to whatever was under this screen.
                        composable("addresses") {
                            SavedAddressesScreen(
                                state = state,
                                onBack = { navController.popBackStack() },
                                onSaveAddress = SaveAddressEntryHandler(viewModel),
                                onDeleteAddress = DeleteSavedAddressHandler(viewModel),
                                onSetDefaultAddress = SetDefaultSavedAddressHandler(viewModel),
                                onRetrySync = RetryCloudSyncHandler(viewModel)
                            )
                        }

                        // Order details open on top of history. Exploring switches to the showroom
                        // tab, which saves the current tab's stack, history included.
                        composable("order_history") {
                            OrderHistoryScreen(
                                state = state,
                                onBack = { navController.popBackStack() },
                                onOpenOrderDetail = { oid -> navController.navigate(DarRoutes.orderDetail(oid)) },
                                onExploreShowroom = { selectTab(DarTab.SHOWROOM) },
                                onRetrySync = RetryCloudSyncHandler(viewModel)
                            )
                        }

                        composable(
                            route = "order/{orderId}",
                            arguments = listOf(navArgument("orderId") { type = NavType.StringType })
                        ) { backStackEntry ->
                            val argOid = backStackEntry.arguments?.getString("orderId") ?: ""
                            // orderId is a required path argument. The empty-string fallback only
                            // covers a missing argument bundle. Support opened from here receives
                            // this order's reference.
                            OrderDetailScreen(
                                orderId = argOid,
                                state = state,
                                onBack = { navController.popBackStack() },
                                onAdvanceMilestonePreview = viewModel::advanceOrderMilestonePreview,
                                onOpenSupportForOrder = { orderRef -> navController.navigate(DarRoutes.supportReturns(orderRef)) }
                            )
                        }

                        // orderRef is an optional query argument defaulting to "", so
                        // supportReturns() with and without a reference both resolve here. The AR
                        // preview also fills this slot with a SKU id.
                        composable(
                            route = "support_returns?orderRef={orderRef}",
                            arguments = listOf(navArgument("orderRef") {
                                type = NavType.StringType
                                defaultValue = ""
                            })
                        ) { backStackEntry ->
                            val argRef = backStackEntry.arguments?.getString("orderRef") ?: ""
                            // The reference, or the empty default, is passed as the form's
                            // starting value. Submission goes straight to submitSupportInquiry.
                            SupportReturnsScreen(
                                state = state,
                                initialOrderReference = argRef,
                                onBack = { navController.popBackStack() },
                                onSubmitTicket = viewModel::submitSupportInquiry
                            )
                        }

                        composable(
                            route = "product/{pieceId}",
                            arguments = listOf(navArgument("pieceId") { type = NavType.StringType })
                        ) { backStackEntry ->
                            val argPieceId = backStackEntry.arguments?.getString("pieceId") ?: ""
                            // Opening a product records it in "recently viewed", once per piece
                            // shown by this entry.
                            LaunchedEffect(argPieceId) { viewModel.recordProductView(argPieceId) }
                            // Related-piece taps push another product entry, turning [..,
                            // product/a] into [.., product/a, product/b]; back then steps through
                            // them in order. onOpenBag pops this product first so it is not saved
                            // into the tab's stack, then switches to the bag tab.
                            ProductDetailScreen(
                                pieceId = argPieceId,
                                allPieces = state.allPieces,
                                language = state.language,
                                selectedCity = state.selectedCity,
                                wishlistIds = state.wishlistIds,
                                onBackClick = { navController.popBackStack() },
                                onAddToBag = viewModel::addToBag,
                                onToggleSave = ToggleWishlistRef(viewModel)::invoke,
                                onRelatedPieceClick = { relatedId ->
                                    navController.navigate(DarRoutes.productDetail(relatedId))
                                },
                                onOpenBag = {
                                    navController.popBackStack()
                                    selectTab(DarTab.BAG)
                                },
                                onArPreviewClick = { id, fid -> navController.navigate(DarRoutes.arPreview(id, fid)) }
                            )
                        }

                        composable(
                            route = "ar_preview/{pieceId}?finishId={finishId}",
                            arguments = listOf(
                                navArgument("pieceId") { type = NavType.StringType },
                                navArgument("finishId") {
                                    type = NavType.StringType
                                    // With this default, a link built without a finish still
                                    // matches the route. The screen then receives an empty
                                    // finishId.
                                    defaultValue = ""
                                }
                            )
                        ) { backStackEntry ->
                            val argPieceId = backStackEntry.arguments?.getString("pieceId") ?: ""
                            val argFinishId = backStackEntry.arguments?.getString("finishId") ?: ""
                            // Contacting the furnishing team pushes support with the SKU id as
                            // orderRef, on top of the preview.
                            ArRoomPreviewScreen(
                                pieceId = argPieceId,
                                finishId = argFinishId,
                                allPieces = state.allPieces,
                                language = state.language,
                                onBackClick = { navController.popBackStack() },
                                onContactFurnishingTeam = { skuId -> navController.navigate(DarRoutes.supportReturns(skuId)) }
                            )
                        }

                        // Reached only by a push from the top bar or the showroom. The theme and
                        // language toggles change the state that the activity-level effects and
                        // DarTheme react to, so the bars, locale and layout direction change while
                        // this screen stays open.
                        composable("atelier") {
                            AtelierDesignSystemScreen(
                                state = state,
                                onBack = { navController.popBackStack() },
                                onToggleEveningTheme = viewModel::setEveningTheme,
                                onToggleLanguage = viewModel::toggleLanguage,
                                onBookConsultation = BookConsultationRef(viewModel)::invoke,
                                onDismissConsultationReceipt = DismissConsultationReceiptRef(viewModel)::invoke
                            )
                        }
                    }
                }

                // Placed after the NavHost box in the Column, so it sits at the bottom. It appears
                // only where the rail does not.
                if (!useRail && isTabRoute) {
                    DarBottomBar(
                        route = currentRoute,
                        language = state.language,
                        bagCount = state.totalBagCount,
                        savedCount = state.wishlistIds.size,
                        onNavigate = selectTab
                    )
                }
            }
        }
    }
}
