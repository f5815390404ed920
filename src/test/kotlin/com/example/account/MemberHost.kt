package com.example.account

import android.app.Application
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.performScrollToNode
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.example.R
import androidx.credentials.CredentialManager
import com.example.data.CustomerAccountRepository
import com.example.data.DarPreferencesRepository
import com.example.data.FirebaseBootstrap
import com.example.data.signInWithGoogleInteractive
import kotlinx.coroutines.coroutineScope
import com.example.data.darDataStore
import com.example.data.useManifestCredentialProvider
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.rules.ExternalResource

/**
 * Runs around the activity (give it a lower rule order): the device as the test wants it before
 * the app starts (Credential Manager on the manifest's Google account provider, no Firebase
 * session, empty preferences, then [device]; with a [member], a session a previous run left for
 * that Google account, then [cloud] with its repository), and the stand-ins' properties cleared after.
 */
class MemberHost(
    private val member: String? = null,
    private val cloud: suspend CustomerAccountRepository.() -> Unit = {},
    private val device: suspend DarPreferencesRepository.() -> Unit = {},
) : ExternalResource() {
    val app: Application = ApplicationProvider.getApplicationContext()
    val prefs by lazy { DarPreferencesRepository(app) }
    val db by lazy { FirebaseBootstrap.ensureInitialized(app); FirebaseFirestore.getInstance(app.getString(R.string.firestore_database_id)) }

    override fun before() {
        useManifestCredentialProvider()
        Firebase.auth.signOut()
        runBlocking { app.darDataStore.edit { it.clear() }; prefs.device() }
        member ?: return
        System.setProperty("dar.google.account", member)
        runBlocking {
            coroutineScope { signInWithGoogleInteractive(app, CredentialManager.create(app), this, {}, {}, {}) }
            CustomerAccountRepository(db).cloud()
        }
    }

    override fun after() {
        listOf("dar.google.account", "dar.google.name", "dar.firestore.denied").forEach(System::clearProperty)
        Firebase.auth.signOut()
    }

    /** Number of documents in the signed-in member's cloud collection. */
    fun cloudCount(collection: String): Int = runBlocking {
        val uid = Firebase.auth.currentUser!!.uid
        db.collection("users").document(uid).collection(collection).get().await().size()
    }
}

fun AndroidComposeTestRule<*, *>.tap(tag: String) {
    onNodeWithTag(tag, useUnmergedTree = true).performClick(); waitForIdle()
}

fun AndroidComposeTestRule<*, *>.scrollTo(list: String, tag: String) {
    onNodeWithTag(list).performScrollToNode(hasTestTag(tag)); waitForIdle()
}

fun AndroidComposeTestRule<*, *>.awaitTag(tag: String) =
    waitUntil(5_000) { onAllNodesWithTag(tag, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }

fun AndroidComposeTestRule<*, *>.awaitText(text: String) =
    waitUntil(5_000) { onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
