/*
 * Renders one category filter pill per list index. The pill shows as selected when the catalog
 * filter's category equals that entry, and a tap reports that entry through the selection
 * callback.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.model.AppLanguage
import com.example.model.CatalogFilterState
import com.example.model.RoomCategory
import com.example.ui.designsystem.DarFilterPill

private class CategoryItemContent(
    private val items: List<RoomCategory>,
    private val lang: AppLanguage,
    private val filter: CatalogFilterState,
    private val onSelectCategory: (RoomCategory) -> Unit,
) {
    @Composable
    operator fun invoke(rowScope: LazyItemScope, index: Int) {
        // The index must lie within items, since an index out of range throws.
        val category = items[index]
        val label = category.label[lang]
        DarFilterPill(
            label = label,
            selected = filter.category == category,
            onClick = { onSelectCategory(category) },
            testTag = "category_pill_${category.name}",
        )
    }
}
