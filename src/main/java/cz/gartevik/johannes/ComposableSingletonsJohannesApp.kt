/*
 * Holds the app's top-level composable lambdas: a top bar, its title row and the main content. The
 * main content keeps the selected tab, the chart workspace, the open screen and the settings as
 * local state. It provides a density with a scaled font and a text-scale controller to everything
 * inside. It then shows either one full-screen screen or Home. Screens close by setting `screen`
 * back to null, and the ones that produce a chart first write it into a workspace slot and switch
 * the tab to CHART.
 */
package cz.gartevik.johannes

import android.content.Context
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.gartevik.johannes.domain.derived.DerivedChartType
import cz.gartevik.johannes.domain.menu.ToolTile
import cz.gartevik.johannes.domain.radix.ChartWorkspace
import cz.gartevik.johannes.domain.radix.RadixChart
import cz.gartevik.johannes.domain.view.TextScale

/**
 * Each member is a val holding a lambda, so each lambda is created once, when the object
 * initialises, and every caller reuses that same instance.
 */
internal object ComposableSingletonsJohannesApp {
    /**
     * `topAppBar` is declared below this val. Like `appTitle` in `topAppBar`, it is read only when
     * this lambda runs, so by then it is already set. The bar is handed to ChromeTextScale rather
     * than invoked here.
     */
    internal val topBar: @Composable () -> Unit = {
        ChromeTextScale(topAppBar)
    }

    /**
     * `appTitle` is declared later in this object. That works because it is read only when
     * this lambda runs, after the object is initialised.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    internal val topAppBar: @Composable () -> Unit = {
        TopAppBar(
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = JohannesPalette.blue,
                titleContentColor = Color.White,
            ),
            title = appTitle,
        )
    }

    /**
     * `tab` survives recreation via rememberSaveable, while `workspace`, `screen` and `settings`
     * are plain remember and start over. Settings are read from storage once per composition
     * entry. Text scale multiplies only fontScale and leaves density alone, so only sp sizes
     * change: system fontScale 1.15 with textScale 1.2 gives 1.38. `zoomBy` updates the scale
     * without storing it, while `setTo` and `commit` persist it.
     */
    internal val appContent: @Composable () -> Unit = {
        val context: Context = LocalContext.current
        var tab by rememberSaveable { mutableStateOf(HomeTab.CHART) }
        var workspace by remember { mutableStateOf(ChartWorkspace()) }
        // Otevřená obrazovka; null = domovská obrazovka.
        var screen by remember { mutableStateOf<Screen?>(null) }
        var settings by remember { mutableStateOf(AppSettings.load(context)) }
        val base = LocalDensity.current
        val textScale = settings.textScale
        val textScaleController = TextScaleController(
            scale = textScale,
            baseDensity = base,
            // Relative change: multiplies the current scale by the factor.
            zoomBy = { by -> settings = settings.copy(textScale = TextScale.clamp(settings.textScale * by)) },
            // Absolute value: clamped, applied and stored.
            setTo = { v ->
                settings = settings.copy(textScale = TextScale.clamp(v))
                AppSettings.saveTextScale(context, settings.textScale)
            },
            // Stores the current scale.
            commit = { AppSettings.saveTextScale(context, settings.textScale) },
        )
        CompositionLocalProvider(
            LocalDensity provides Density(
                density = base.density,
                fontScale = base.fontScale * settings.textScale,
            ),
            LocalTextScale provides textScaleController,
        ) {
            // `screen` is a delegated local var, so it cannot be smart-cast. Copying it into a val
            // lets `when` narrow it, and every callback below sees this same value of `open`.
            val open = screen
            if (open != null) {
                // The back handler exists only while a screen is open. Back then returns to Home
                // and leaves the workspace and tab untouched.
                BackHandler { screen = null }
                // For the editor, the role picks both the starting chart and the slot that is
                // written. Role DERIVED starts from `workspace.derived`, and confirming calls
                // `setDerived`. The radix is always passed as well, whichever role is being
                // edited.
                when (open) {
                    is Screen.Editor -> RadixFlow(
                        role = open.role,
                        initial = if (open.role == ChartRole.RADIX) workspace.radix else workspace.derived,
                        radix = workspace.radix,
                        onConfirm = { chart: RadixChart ->
                            workspace = if (open.role == ChartRole.RADIX) workspace.setRadix(chart) else workspace.setDerived(chart)
                        },
                        onDone = {
                            screen = null
                            tab = HomeTab.CHART
                        },
                        derivedType = open.type,
                    )
                    is Screen.Memory -> RadixMemoryScreen(
                        title = when (open.target) {
                            // A null target is the plain browser opened by "memory-browser". In
                            // `onPick`, only DERIVED writes the derived slot, so both a RADIX
                            // target and a null target load the pick as the radix.
                            ChartRole.RADIX -> "Paměť do základního"
                            ChartRole.DERIVED -> "Paměť do odvozeného"
                            null -> "Paměť horoskopů"
                        },
                        pickHint = if (open.target == ChartRole.DERIVED) "Klepnutím zvolíte odvozený horoskop." else "Klepnutím načtete horoskop jako základní.",
                        onPick = { chart ->
                            workspace = if (open.target == ChartRole.DERIVED) workspace.setDerived(chart) else workspace.setRadix(chart)
                            screen = null
                            tab = HomeTab.CHART
                        },
                        onClose = { screen = null },
                    )
                    // A database pick always replaces the radix slot, never the derived one.
                    Screen.Database -> DatabasePickScreen(
                        onClose = { screen = null },
                        onPicked = { chart ->
                            workspace = workspace.setRadix(chart)
                            screen = null
                            tab = HomeTab.CHART
                        },
                    )
                    // A revolution is computed from the radix. When `workspace.radix` is null,
                    // writing `screen` during composition shows Home on the next composition, and
                    // nothing is drawn for this screen.
                    Screen.Revolution -> {
                        val radix = workspace.radix
                        if (radix != null) {
                            RevolutionScreen(
                                radix = radix,
                                onClose = { screen = null },
                                onCalculated = { rev ->
                                    workspace = workspace.setDerived(rev)
                                    screen = null
                                    tab = HomeTab.CHART
                                },
                            )
                        } else {
                            // Bez radixu od čeho počítat → rovnou zpět.
                            screen = null
                        }
                    }
                    // This branch follows the same rules as Revolution. Its result also goes into
                    // the derived slot, and it also returns to Home when there is no radix.
                    Screen.RevolutionList -> {
                        val radix = workspace.radix
                        if (radix != null) {
                            RevolutionListScreen(
                                radix = radix,
                                onClose = { screen = null },
                                onCalculated = { rev ->
                                    workspace = workspace.setDerived(rev)
                                    screen = null
                                    tab = HomeTab.CHART
                                },
                            )
                        } else {
                            screen = null
                        }
                    }
                    // Prediction has only a close callback, so it never changes the workspace.
                    Screen.Prediction -> {
                        val radix = workspace.radix
                        if (radix != null) PredictionScreen(radix, onClose = { screen = null })
                        else screen = null
                    }
                    // The saved settings replace the whole `settings` value, not only the orbs.
                    // That includes `textScale`, so the text scale follows whatever the saved
                    // object carries.
                    Screen.Orbs -> OrbsScreen(
                        onClose = { screen = null },
                        onSaved = { s ->
                            settings = s
                            Toast.makeText(context, "Orbisy uloženy", Toast.LENGTH_SHORT).show()
                        },
                    )
                    // The graphic screen receives the current workspace and can only close. It has
                    // no way to write back.
                    Screen.Graphic -> GraphicScreen(workspace, onClose = { screen = null })
                }
            } else {
                // `onEditRadix` and `onNewRadix` open the same radix editor.
                Home(
                    tab = tab,
                    onTab = { tab = it },
                    workspace = workspace,
                    settings = settings,
                    onSettingsSaved = { s ->
                        settings = s
                        Toast.makeText(context, "Nastavení uloženo", Toast.LENGTH_SHORT).show()
                    },
                    onOpenOrbs = { screen = Screen.Orbs },
                    onOpenGraphic = { screen = Screen.Graphic },
                    onEditRadix = { screen = Screen.Editor(ChartRole.RADIX) },
                    onNewRadix = { screen = Screen.Editor(ChartRole.RADIX) },
                    onEditDerived = {
                        // Typ podle druhu horoskopu v odvozeném slotu, jinak Tranzit.
                        val derivedType = workspace.derived?.let { derivedTypeOf(it.kind) } ?: DerivedChartType.TRANSIT
                        screen = Screen.Editor(ChartRole.DERIVED, derivedType)
                    },
                    onLoadFromMemory = { screen = Screen.Memory(ChartRole.RADIX) },
                    onSaveToMemory = { role ->
                        val chart = if (role == ChartRole.RADIX) workspace.radix else workspace.derived
                        if (chart != null) {
                            // Save failures are caught and their message is shown as a long toast,
                            // with a fixed text when the exception has no message. The count comes
                            // from reloading memory after the save and is shown against
                            // RadixMemory.MAX_ITEMS.
                            runCatching { RadixMemory.save(context, chart.request) }
                                .onSuccess { Toast.makeText(context, "Uloženo do paměti (${RadixMemory.load(context).size}/${RadixMemory.MAX_ITEMS})", Toast.LENGTH_SHORT).show() }
                                .onFailure { Toast.makeText(context, it.message ?: "Uložení do paměti se nepodařilo.", Toast.LENGTH_LONG).show() }
                        }
                    },
                    onSwapRings = { workspace = workspace.swapRings() },
                    onClearDerived = { workspace = workspace.clearDerived() },
                    onPromoteDerived = { workspace = workspace.promoteDerived() },
                    onTool = { tile ->
                        screen = when (tile) {
                            // Tiles choose a fixed derived type. Unlike `onEditDerived`, the
                            // DERIVED tile always opens as TRANSIT, whatever kind the derived slot
                            // holds.
                            ToolTile.RADIX -> Screen.Editor(ChartRole.RADIX)
                            // Tool tiles fix the derived type. DERIVED opens as TRANSIT, and
                            // SYNASTRY, HARMONIC_DEVELOPMENT and PRIMARY_DIRECTIONS each open the
                            // same derived editor with their own type.
                            ToolTile.DERIVED -> Screen.Editor(ChartRole.DERIVED, DerivedChartType.TRANSIT)
                            ToolTile.SYNASTRY -> Screen.Editor(ChartRole.DERIVED, DerivedChartType.SYNASTRY)
                            ToolTile.HARMONIC_DEVELOPMENT -> Screen.Editor(ChartRole.DERIVED, DerivedChartType.HARMONIC)
                            ToolTile.PRIMARY_DIRECTIONS -> Screen.Editor(ChartRole.DERIVED, DerivedChartType.PRIMARY)
                            // These three tiles open screens that need a radix. Without one, each
                            // branch shown above resets `screen` to null, so the tap simply stays
                            // on Home.
                            ToolTile.REVOLUTIONS -> Screen.Revolution
                            ToolTile.REVOLUTIONS_SELECT -> Screen.RevolutionList
                            ToolTile.PREDICTION -> Screen.Prediction
                        }
                    },
                    onMemory = { id ->
                        screen = when (id) {
                            "memory-browser" -> Screen.Memory(null)
                            "database" -> Screen.Database
                            "memory-to-derived" -> Screen.Memory(ChartRole.DERIVED)
                            else -> Screen.Memory(ChartRole.RADIX)
                        }
                    },
                )
            }
        }
    }

    /**
     * Both texts are sized in sp, including the 3.sp letter spacing, so they grow with the
     * fontScale that LocalDensity provides. Row bottom alignment lines up the bottom edges of the
     * larger name and the smaller 13.sp label.
     */
    internal val appTitle: @Composable () -> Unit = {
        Row(verticalAlignment = Alignment.Bottom) {
            // No fontSize is set here, so the size comes from the surrounding text style, which is
            // the TopAppBar title style when used through `topAppBar`. `softWrap = false` and
            // `maxLines = 1` keep the title on one line even at large text scales.
            Text(
                "JOHANNES",
                fontFamily = FontFamily.Serif,
                fontWeight = FontWeight.Bold,
                letterSpacing = 3.sp,
                softWrap = false,
                maxLines = 1,
            )
            // The gap is in dp, so it stays 10.dp while the sp text around it scales.
            Spacer(Modifier.width(10.dp))
            // Gold is set explicitly here. The first text has no colour of its own and takes the
            // bar's white title colour.
            Text(
                "Professional",
                color = JohannesPalette.gold,
                fontFamily = FontFamily.Serif,
                fontSize = 13.sp,
                softWrap = false,
                maxLines = 1,
            )
        }
    }
}
