/*
 * Journeys on the tour itself: editing, deleting and clearing stops, optimising the order from a
 * departure address, opening the route in Google Maps, and grouping delivered stops. Geocoding
 * goes through the TableGeocoder shadow, so each known address has fixed coordinates and any other
 * name finds nothing.
 */
package com.example

import android.content.Intent
import android.location.Address
import android.location.Geocoder
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.TestApp.activity
import com.example.TestApp.assertTourHas
import com.example.TestApp.click
import com.example.TestApp.pasteTour
import com.example.TestApp.signedInApp
import com.example.TestApp.type
import com.example.TestApp.visible
import com.example.TestApp.waitFor
import java.util.Locale
import kotlin.math.abs
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The geocoder results of a run: one place per known name. */
@Implements(Geocoder::class)
class TableGeocoder {
    /**
     * Returns one French Address for a name in PLACES and an empty list for any other name,
     * whatever maxResults is.
     */
    @Implementation
    fun getFromLocationName(name: String, maxResults: Int): List<Address> =
        PLACES[name]?.let { (lat, lng) -> listOf(Address(Locale.FRANCE).apply { latitude = lat; longitude = lng }) }.orEmpty()

    companion object {
        // From Part-Dieu, 3 avenue Foch is nearest (about 0.010 lat, 0.019 lng away). Next comes 8
        // quai Claude Bernard (0.012, 0.022), and Paris is far off, which drives the expected
        // order 2, 3, 1.
        val PLACES = mapOf(
            "Gare Part-Dieu, Lyon" to (45.760 to 4.859),
            "12 rue de la Paix, Paris" to (48.869 to 2.331),
            "3 avenue Foch, Lyon" to (45.770 to 4.840),
            "8 quai Claude Bernard, Lyon" to (45.748 to 4.837),
        )
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TableGeocoder::class])
class TourJourneyTest {
    @get:Rule val compose = createEmptyComposeRule()

    /** The icon with [description] on the card of [address]. */
    private fun cardIcon(address: String, description: String): SemanticsNodeInteraction {
        // Every card shows the same icons, so the icon whose vertical centre is nearest the
        // address text is taken. It is then matched by semantics id to target exactly that node.
        val y = compose.visible(address).fetchSemanticsNode().boundsInRoot.center.y
        val icon = compose.onAllNodesWithContentDescription(description).fetchSemanticsNodes()
            .minBy { abs(it.boundsInRoot.center.y - y) }
        return compose.onNode(SemanticsMatcher("node ${icon.id}") { it.id == icon.id })
    }

    @Test
    fun stopsAreEditedDeletedAndCleared() {
        compose.signedInApp("edit@example.com")
        compose.pasteTour()
        // The first card is renumbered to 11 and given a new tracking code.
        cardIcon("12 rue de la Paix, Paris", "Modifier").performClick()
        compose.type("Numéro", "11")
        compose.type("Code de suivi", "GF99999999")
        compose.click("Enregistrer")
        compose.visible("#11").assertExists()
        compose.visible("Suivi : GF99999999").assertExists()
        cardIcon("3 avenue Foch, Lyon", "Supprimer").performClick()
        // The confirmation names the package number, here 2.
        compose.onNodeWithText("Le colis 2 sera retiré de la tournée.").assertExists()
        compose.click("Supprimer")
        compose.assertTourHas(2)
        compose.onNodeWithText("3 avenue Foch, Lyon").assertDoesNotExist()
        // Clearing the tour needs a second confirmation.
        compose.click("Tout effacer")
        compose.click("Tout supprimer")
        compose.assertTourHas(0)
    }

    @Test
    fun tourIsOptimisedFromTheDeparture() {
        val scenario = compose.signedInApp("route@example.com")
        val viewModel = compose.activity(scenario).gofoViewModel
        compose.pasteTour()
        // An unknown departure geocodes to nothing and the optimisation reports an error.
        compose.type("Départ", "Nulle part")
        compose.click("OPTIMISER LA TOURNÉE (3)")
        compose.waitFor { !viewModel.isLoading.value }
        compose.visible("Adresse de départ introuvable.").assertExists()
        compose.type("Départ", "Gare Part-Dieu, Lyon")
        compose.click("OPTIMISER LA TOURNÉE (3)")
        compose.waitFor { !viewModel.isLoading.value }
        // Packages keep their numbers while positionLabel is renumbered 1 to 3 in the new order,
        // and the button switches to re-optimise.
        check(viewModel.stops.value.map { it.number } == listOf(2, 3, 1))
        check(viewModel.stops.value.map { it.positionLabel } == listOf("1", "2", "3"))
        compose.visible("RÉ-OPTIMISER (3)").assertExists()
    }

    @Test
    fun mapShowsTheTourInOrder() {
        val scenario = compose.signedInApp("map@example.com")
        compose.pasteTour()
        compose.type("Départ", "Gare Part-Dieu, Lyon")
        compose.click("VIEW ON MAP")
        val intent = shadowOf(compose.activity(scenario)).nextStartedActivity
        check(intent.action == Intent.ACTION_VIEW)
        // The departure comes first, then each stop in paste order, URL-encoded with %20 and %2C
        // and joined by "/".
        check(
            intent.data.toString() == "https://www.google.com/maps/dir/Gare%20Part-Dieu%2C%20Lyon/" +
                "12%20rue%20de%20la%20Paix%2C%20Paris/3%20avenue%20Foch%2C%20Lyon/8%20quai%20Claude%20Bernard%2C%20Lyon",
        )
    }

    @Test
    @Config(qualifiers = TestApp.TALL_SCREEN)
    fun deliveredGroupsMoveUnderTheirHeader() {
        compose.signedInApp("deliver@example.com")
        // A fourth package at 3 avenue Foch makes that address a group of 2.
        compose.pasteTour(TestApp.THREE_STOPS + "\n4\nPaul Roy\n3 avenue Foch, Lyon\nGF44444444")
        compose.click("Arrêts")
        compose.visible("2 colis à cette adresse").assertExists()
        // Delivering the group moves it under a collapsed LIVRÉS header counting one group, hiding
        // the address until the header is opened.
        compose.click("Marquer les 2 colis livrés")
        compose.visible("2 colis livrés").assertExists()
        compose.visible("LIVRÉS (1)").assertExists()
        compose.onNodeWithText("3 avenue Foch, Lyon").assertDoesNotExist()
        compose.click("LIVRÉS (1)")
        compose.visible("3 avenue Foch, Lyon").assertExists()
        // Cancelling the delivery removes the header and brings back the mark button.
        compose.click("Annuler")
        compose.onNodeWithText("LIVRÉS (1)").assertDoesNotExist()
        compose.visible("Marquer les 2 colis livrés").assertExists()
    }
}
