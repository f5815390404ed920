package com.example.ui.screens

class ArchitecturalItemsDefaultContentType(
    private val items: List<*>
) : (Int) -> Any? {
    // The item is looked up, but every item shares the same null content type.
    override fun invoke(index: Int): Any? {
        // The lookup is kept, so an out-of-range index still throws even though every type is
        // null.
        items[index]
        return null
    }
}
