/*
 * Drives whole import journeys through the UI: a pasted list, the manual form, screenshots
 * returned by a content picker, and the GoFo window read by the accessibility service. Each test
 * signs in a fresh account with TestApp.signedInApp. It then checks toasts, the preview screens
 * and the "N colis dans la tournée" counter. The TALL_SCREEN qualifier keeps Robolectric from
 * freezing on text fields inside dialogs.
 */
package com.example

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.accessibility.AccessibilityNodeInfo
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.example.TestApp.activity
import com.example.TestApp.assertTourHas
import com.example.TestApp.click
import com.example.TestApp.type
import com.example.TestApp.visible
import com.example.TestApp.signedInApp
import com.example.TestApp.waitFor
import com.example.accessibility.GofoScraperService
import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TestApp.TALL_SCREEN)
class ImportJourneyTest {
    /**
     * An empty rule is used because ActivityScenario, started inside signedInApp, launches the
     * activity.
     */
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun pastedListAddsItsPackages() {
        compose.signedInApp("paste@example.com")
        compose.click("Coller une liste")
        compose.click("Ajouter la liste")
        // An empty paste is refused before any parsing.
        check(ShadowToast.getTextOfLatestToast() == "Le texte à importer est vide.")
        // A number and a tracking code with no address line give no valid package.
        compose.type("Texte copié depuis GoFo", "#12\nGF12345678")
        compose.click("Ajouter la liste")
        check(ShadowToast.getTextOfLatestToast() == "Aucun colis valide dans ce texte.")
        // Two blocks separated by a blank line, the second opened by "N° 2", give two packages.
        compose.type("Texte copié depuis GoFo", "1\nJean Dupont\n12 rue de la Paix, Paris\nGF12345678\n\nN° 2\n3 avenue Foch, Lyon\nGF87654321")
        compose.click("Ajouter la liste")
        check(ShadowToast.getTextOfLatestToast() == "2 colis ajoutés.")
        compose.assertTourHas(2)
        compose.visible("3 avenue Foch, Lyon").assertExists()
    }

    @Test
    fun manualFormAddsANewIntegerNumber() {
        compose.signedInApp("manual@example.com")
        compose.click("Ajouter un colis")
        compose.type("Numéro du colis", "7a")
        compose.type("Adresse", "5 place Bellecour, Lyon")
        compose.click("Ajouter le colis")
        // The address stays in the form after this error, so only the number is typed again.
        check(ShadowToast.getTextOfLatestToast() == "Le numéro du colis doit être un nombre entier.")
        compose.type("Numéro du colis", "7")
        compose.click("Ajouter le colis")
        check(ShadowToast.getTextOfLatestToast() == "Colis 7 ajouté.")
        compose.assertTourHas(1)
        // Reusing number 7 is refused and the count stays at 1.
        compose.click("Ajouter un colis")
        compose.type("Numéro du colis", "7")
        compose.click("Ajouter le colis")
        check(ShadowToast.getTextOfLatestToast() == "Ce numéro de colis est déjà dans la tournée.")
        compose.assertTourHas(1)
    }

    /**
     * Renders each line as black 36-pt text on a white PNG 900 px wide. Each line takes 60 px plus
     * 40 px of margin; for 4 lines the image is 280 px high, with baselines at 60, 120, 180 and
     * 240. The file goes in the cache directory and its file Uri is returned.
     */
    private fun screenshot(name: String, vararg lines: String): Uri {
        val image = BufferedImage(900, 60 * lines.size + 40, BufferedImage.TYPE_INT_RGB)
        with(image.createGraphics()) {
            color = Color.WHITE
            fillRect(0, 0, image.width, image.height)
            color = Color.BLACK
            font = Font(Font.SANS_SERIF, Font.PLAIN, 36)
            lines.forEachIndexed { i, line -> drawString(line, 30, 60 + 60 * i) }
        }
        val file = File(ApplicationProvider.getApplicationContext<android.content.Context>().cacheDir, name)
        ImageIO.write(image, "png", file)
        return Uri.fromFile(file)
    }

    @Test
    fun screenshotsAreReadThenImportedOrDropped() {
        val scenario = compose.signedInApp("photos@example.com")
        val shots = listOf(
            screenshot("a.png", "1", "Jean Dupont", "12 rue de la Paix, Paris", "GF12345678"),
            screenshot("b.png", "2", "3 avenue Foch, Lyon", "GF87654321"),
        )
        // Taps the button, takes the GET_CONTENT intent the activity started for a result, and
        // answers it with both images in one ClipData. It then waits for isLoading to turn false,
        // because reading the images runs off the main thread.
        fun pick() {
            compose.click("Choisir des captures")
            val activity = compose.activity(scenario)
            val started = shadowOf(activity).nextStartedActivityForResult.intent
            check(started.action == Intent.ACTION_GET_CONTENT)
            val data = Intent().apply {
                clipData = ClipData.newRawUri(null, shots[0]).apply { addItem(ClipData.Item(shots[1])) }
            }
            shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data)
            compose.waitFor { !activity.gofoViewModel.isLoading.value }
        }
        pick()
        // The preview shows both extracted packages before anything joins the tour.
        compose.visible("Colis extraits : 2").assertExists()
        compose.visible("2 / 2").assertExists()
        // Cancelling drops the preview and leaves the tour empty, so the second pick starts from
        // the same state.
        compose.click("Annuler")
        compose.onNodeWithText("Colis extraits : 2").assertDoesNotExist()
        compose.assertTourHas(0)
        pick()
        compose.click("Importer 2 arrêts")
        compose.assertTourHas(2)
        compose.visible("12 rue de la Paix, Paris").assertExists()
    }

    @Test
    fun gofoAppWindowIsReadByTheAccessibilityService() {
        // Lists the service in the secure setting in the package/class form that
        // AccessibilityServiceState.isEnabledSetting accepts.
        Settings.Secure.putString(
            ApplicationProvider.getApplicationContext<android.content.Context>().contentResolver,
            "enabled_accessibility_services",
            "com.example/com.example.accessibility.GofoScraperService",
        )
        compose.signedInApp("scraper@example.com")
        // Robolectric builds the service, and the test connects it by hand.
        val service = Robolectric.buildService(GofoScraperService::class.java).create().get()
        service.onServiceConnected()
        compose.click("Importer depuis GoFo")
        // A window from the GoFo package whose child text nodes come in block order: number,
        // optional name, address, tracking code.
        val window = AccessibilityNodeInfo.obtain().apply { packageName = GofoScraperService.GOFO_PACKAGE }
        listOf(
            "1", "Jean Dupont", "12 rue de la Paix, Paris", "GF12345678",
            "2", "3 avenue Foch, Lyon", "GF87654321",
            "3", "Marie Curie", "8 quai Claude Bernard, Lyon", "GF55555555",
        ).forEach { text -> shadowOf(window).addChild(AccessibilityNodeInfo.obtain().apply { this.text = text }) }
        // Reading the same window twice still reports 3 packages, so a repeated read does not add
        // copies.
        service.readWindow(window)
        service.readWindow(window)
        compose.waitForIdle()
        // Import takes two confirmations: the first opens the "Colis lus dans GoFo" summary, the
        // second adds the packages.
        compose.click("Importer 3 colis maintenant")
        compose.visible("Colis lus dans GoFo : 3").assertExists()
        compose.click("Importer 3 colis")
        compose.assertTourHas(3)
    }
}
