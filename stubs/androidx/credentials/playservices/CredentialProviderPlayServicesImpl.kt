// Stand-in for Google's credential provider (androidx.credentials:credentials-play-services-auth,
// which asks Google Play services for the accounts on the device): a sign-in service that is not
// served here. It keeps the library's class names so that src/main/AndroidManifest.xml declares it
// as the library declares itself: a <service> whose meta-data "androidx.credentials.CREDENTIAL_PROVIDER_KEY"
// names this class, which Credential Manager builds with its (Context) constructor when the platform
// has no credential service of its own (Android 13 and below; a test host makes it so, see README).
//
// The Google account on the device is the one the system property "dar.google.account" names (an
// email address; "dar.google.name" its display name). With "cancel" the user dismisses the account
// chooser (GetCredentialCancellationException); with none set there is no account
// (NoCredentialException). A GetGoogleIdOption or GetSignInWithGoogleOption is answered with a
// GoogleIdTokenCredential whose ID token is an unsigned JWT (header.payload.signature, base64url) for
// the account: "sub" (the account id, the same for the same email), "email", "name", "aud" (the
// server client id), "nonce". An account that signs in becomes authorized for the app, and a
// GetGoogleIdOption that filters by authorized accounts finds only those; with auto-select it
// completes without the chooser, until clearCredentialState turns auto-select off (the next
// interactive sign-in turns it on again). Both are kept in the app's shared preferences.
package androidx.credentials.playservices

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.CancellationSignal
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CreateCredentialRequest
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CredentialProvider
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialUnsupportedException
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.Base64
import java.util.UUID
import java.util.concurrent.Executor
import org.json.JSONObject

/** Only carries the provider's meta-data in the manifest; it is never started. */
class CredentialProviderMetadataHolder : Service() {
    override fun onBind(intent: Intent?) = null
}

class CredentialProviderPlayServicesImpl(private val context: Context) : CredentialProvider {
    private val prefs get() = context.getSharedPreferences("google_credential_provider", Context.MODE_PRIVATE)

    override fun isAvailableOnDevice() = true

    override fun onGetCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>,
    ) {
        val outcome = try {
            Result.success(GetCredentialResponse(signIn(request)))
        } catch (e: GetCredentialException) {
            Result.failure(e)
        }
        executor.execute {
            outcome.fold({ callback.onResult(it) }, { callback.onError(it as GetCredentialException) })
        }
    }

    private fun signIn(request: GetCredentialRequest): GoogleIdTokenCredential {
        val account = System.getProperty(ACCOUNT_PROPERTY)?.trim().orEmpty()
        if (account == CANCEL) throw GetCredentialCancellationException("The user dismissed the Google account chooser.")
        if (account.isEmpty()) throw NoCredentialException("No Google account on this device.")
        val authorized = prefs.getStringSet(AUTHORIZED, emptySet())!!.contains(account)
        var audience: String? = null
        var nonce: String? = null
        for (option in request.credentialOptions) {
            when (option) {
                is GetGoogleIdOption -> {
                    // Only already authorized accounts, and only silently while auto-select is on.
                    if (option.filterByAuthorizedAccounts &&
                        (!authorized || (option.autoSelectEnabled && !prefs.getBoolean(AUTO_SELECT, false)))
                    ) continue
                    audience = option.serverClientId; nonce = option.nonce
                }
                is GetSignInWithGoogleOption -> { audience = option.serverClientId; nonce = option.nonce }
                else -> continue
            }
            break
        }
        if (audience == null) throw NoCredentialException("No Google account matches the request.")
        prefs.edit().putStringSet(AUTHORIZED, prefs.getStringSet(AUTHORIZED, emptySet())!! + account)
            .putBoolean(AUTO_SELECT, true).apply()
        val name = System.getProperty(NAME_PROPERTY)?.trim()?.ifEmpty { null }
        val id = UUID.nameUUIDFromBytes(account.lowercase().toByteArray()).toString()
        val claims = JSONObject().put("iss", "https://accounts.google.com").put("aud", audience).put("sub", id)
            .put("email", account).put("email_verified", true).put("name", name).put("nonce", nonce)
            .put("iat", System.currentTimeMillis() / 1000)
        fun part(s: String) = Base64.getUrlEncoder().withoutPadding().encodeToString(s.toByteArray())
        val idToken = part("""{"alg":"none","typ":"JWT"}""") + "." + part(claims.toString()) + "."
        return GoogleIdTokenCredential.Builder().setId(account).setIdToken(idToken).setDisplayName(name).build()
    }

    override fun onClearCredential(
        request: ClearCredentialStateRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<Void?, ClearCredentialException>,
    ) {
        prefs.edit().putBoolean(AUTO_SELECT, false).apply()
        executor.execute { callback.onResult(null) }
    }

    override fun onCreateCredential(
        context: Context,
        request: CreateCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>,
    ) {
        executor.execute { callback.onError(CreateCredentialUnsupportedException("Google accounts are not created here.")) }
    }

    companion object {
        const val ACCOUNT_PROPERTY = "dar.google.account"
        const val NAME_PROPERTY = "dar.google.name"
        const val CANCEL = "cancel"
        private const val AUTHORIZED = "authorized_accounts"
        private const val AUTO_SELECT = "auto_select"
    }
}
