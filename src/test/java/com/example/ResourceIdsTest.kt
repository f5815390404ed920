/*
 * Uses Robolectric to load the app's compiled resources, then walks every nested class of R by
 * reflection and checks that each id field resolves to a resource of the same type and name.
 */
package com.example

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResourceIdsTest {
    /** Every id of the hand-kept R.java names the same resource in the compiled table. */
    @Test
    fun everyHandKeptIdResolvesToItsName() {
        val res = RuntimeEnvironment.getApplication().resources
        for (type in R::class.java.declaredClasses) {
            for (field in type.declaredFields) {
                val id = field.getInt(null)
                // Resource entry names may hold dots that R field names turn into underscores, so
                // dots are replaced before comparing; the message names the failing field.
                assertEquals("${type.simpleName}/${field.name}", field.name, res.getResourceEntryName(id).replace('.', '_'))
                assertEquals(type.simpleName, res.getResourceTypeName(id))
            }
        }
    }
}
