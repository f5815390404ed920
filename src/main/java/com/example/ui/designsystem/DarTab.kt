/*
 * Pairs each primary tab with its DarRoutes route, an English and Arabic label, and icons for its
 * selected and unselected states. Declaration order is the tab order, so entries lists the tabs as
 * they appear here.
 */
package com.example.ui.designsystem

import androidx.compose.ui.graphics.vector.ImageVector
import com.example.model.BilingualText

/**
 * The five primary tabs, in tab order.
 */
enum class DarTab(
    val route: String,
    val label: BilingualText,
    val selectedIcon: ImageVector,
    val unselectedIcon: ImageVector,
) {
    /**
     * Both states share one icon here, as they do for Catalog, Bag and Account, so selecting these
     * tabs shows no icon change.
     */
    SHOWROOM(
        route = DarRoutes.SHOWROOM,
        label = BilingualText(en = "Showroom", ar = "المعرض"),
        selectedIcon = DarIcons.ShowroomArch,
        unselectedIcon = DarIcons.ShowroomArch,
    ),
    CATALOG(
        route = DarRoutes.CATALOG,
        label = BilingualText(en = "Catalog", ar = "المجموعات"),
        selectedIcon = DarIcons.CatalogGrid,
        unselectedIcon = DarIcons.CatalogGrid,
    ),
    /**
     * Saved is the only tab whose icon switches: filled when selected and outline otherwise.
     */
    SAVED(
        route = DarRoutes.SAVED,
        label = BilingualText(en = "Saved", ar = "المحفوظة"),
        selectedIcon = DarIcons.SavedRibbonFilled,
        unselectedIcon = DarIcons.SavedRibbonOutline,
    ),
    BAG(
        route = DarRoutes.BAG,
        label = BilingualText(en = "Bag", ar = "الحقيبة"),
        selectedIcon = DarIcons.LuxuryBag,
        unselectedIcon = DarIcons.LuxuryBag,
    ),
    ACCOUNT(
        route = DarRoutes.ACCOUNT,
        label = BilingualText(en = "Account", ar = "حسابي"),
        selectedIcon = DarIcons.AccountArch,
        unselectedIcon = DarIcons.AccountArch,
    ),
}
