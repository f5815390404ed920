/*
 * Fills a dropdown with one entry per finish of a furniture piece, labelled in English or Arabic.
 * A click reports the piece id, the current finish id and the picked finish id, then hides the
 * menu by setting the shared state flag to false.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.model.AppLanguage
import com.example.model.FurniturePiece
import com.example.model.MaterialFinish
import com.example.ui.theme.DarExtendedColors

// Dropdown content listing every finish of the piece; picking one swaps the bag variant and closes the menu.
internal class VariantMenuContent(private val piece: FurniturePiece, private val onChangeVariant: (String, String, String) -> Unit, private val finish: MaterialFinish, private val showVariantMenu: MutableState<Boolean>, private val colors: DarExtendedColors, private val lang: AppLanguage) {
      @Composable
      operator fun invoke(scope: ColumnScope) {
                                            // Entries follow the order of piece.finishes and
                                            // include the current finish, so picking it still
                                            // fires the callback with equal old and new ids.
                                            // Labels are English only for EN and Arabic for any
                                            // other language.
                                            piece.finishes.forEach { fin ->
                                                DropdownMenuItem(
                                                    text = { Text(if (lang == AppLanguage.EN) fin.name.en else fin.name.ar) },
                                                    onClick = {
                                                        onChangeVariant(piece.id, finish.id, fin.id)
                                                        showVariantMenu.value = false
                                                    }
                                                )
                                            }
      }

}
