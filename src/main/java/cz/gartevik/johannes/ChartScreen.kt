/*
 * Draws the main chart screen. With no radix in the workspace it shows an empty state offering a
 * new radix or a load from memory. Otherwise it builds one lazy list: the wheel card, action
 * chips, output tabs, an optional scope selector, a menu-derived caption, the rows for the chosen
 * output, and a footer. ChartScreen holds the selected tab and scope in saveable state, and
 * outputItems uses them to choose which chart, orb set or harmonics mode feeds each list builder.
 * Pinch gestures that start over the wheel's measured bounds open the graphic; pinches that start
 * elsewhere rescale the text.
 */
package cz.gartevik.johannes

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.gartevik.johannes.domain.aspects.AspectCalculator
import cz.gartevik.johannes.domain.aspects.OrbSet
import cz.gartevik.johannes.domain.aspects.OrbTables
import cz.gartevik.johannes.domain.menu.ChartOutputTab
import cz.gartevik.johannes.domain.menu.JohannesMenu
import cz.gartevik.johannes.domain.menu.OutputScope
import cz.gartevik.johannes.domain.radix.ChartWorkspace
import cz.gartevik.johannes.domain.radix.RadixChart

/**
 * Every action is passed up through callbacks; this composable only keeps UI selection and gesture
 * state, and reads the radix and derived charts from the workspace on each recomposition.
 */
@OptIn(ExperimentalLayoutApi::class, ExperimentalMaterial3Api::class)
@Composable
fun ChartScreen(
    workspace: ChartWorkspace,
    showShortcuts: Boolean,
    onNewRadix: () -> Unit,
    onEditRadix: () -> Unit,
    onEditDerived: () -> Unit,
    onLoadFromMemory: () -> Unit,
    onSaveToMemory: (ChartRole) -> Unit,
    onSwapRings: () -> Unit,
    onClearDerived: () -> Unit,
    onPromoteDerived: () -> Unit,
    onOpenGraphic: () -> Unit,
    contentPadding: PaddingValues,
) {
    val radix = workspace.radix
    // Without a radix none of the tabs has data to show, so the empty state replaces the whole
    // list and nothing below runs.
    if (radix == null) {
        EmptyChart(onNewRadix, onLoadFromMemory, contentPadding)
        return
    }
    val derived = workspace.derived
    val context = LocalContext.current
    // Settings are loaded once, when this call first enters composition, and are not reloaded
    // while it stays there; orbs and harmonics settings below come from this snapshot.
    val settings = remember { AppSettings.load(context) }
    var tabName by rememberSaveable { mutableStateOf(ChartOutputTab.PLANETS) }
    var outputName by rememberSaveable { mutableStateOf(OutputScope.RADIX.name) }
    var conjunctionsOnly by rememberSaveable { mutableStateOf(false) }
    // The scope list depends on whether a derived chart exists, so it can shrink when the derived
    // chart is cleared.
    val availableScopes = tabName.availableScopes(derived != null)
    // If the stored name is not offered, for example DERIVED after the derived chart was deleted,
    // the tab's first scope is used instead. availableScopes must not be empty, because first()
    // throws on an empty list.
    val output = availableScopes.firstOrNull { it.name == outputName } ?: availableScopes.first()
    // Radix and both midpoint scopes always show the radix; any other scope shows the derived
    // chart when there is one, else the radix.
    val chartForTab = when (output) {
        OutputScope.RADIX, OutputScope.MIDPOINTS, OutputScope.MIDPOINT_ASPECTS -> radix
        else -> derived ?: radix
    }
    val textScale = LocalTextScale.current
    val wheelBounds = remember { androidx.compose.runtime.mutableStateOf(Rect.Zero) }
    // Null means no pinch is in progress. The first event of a gesture latches true or false, so a
    // pinch keeps its role even if the fingers leave the wheel.
    val pinchStartedOnWheel = remember { androidx.compose.runtime.mutableStateOf<Boolean?>(null) }
    // The running product of zoom factors for a pinch on the wheel, starting from 1.
    var pinchVisual by remember { androidx.compose.runtime.mutableStateOf(1f) }
    // A pinch that starts on the wheel opens the graphic; elsewhere it scales the text.
    val handlePinch = remember(onOpenGraphic, textScale) {
        { centroid: Offset, zoom: Float ->
            val onWheel = pinchStartedOnWheel.value
                ?: wheelBounds.value.contains(centroid).also { pinchStartedOnWheel.value = it }
            // Example: zoom events of 1.05 and then 1.06 give 1.113, still below the threshold; a
            // further 1.05 gives about 1.169 > 1.15, so the product is reset to 1 and the graphic
            // opens once.
            if (onWheel) {
                pinchVisual *= zoom
                if (pinchVisual > 1.15f) {
                    pinchVisual = 1f
                    onOpenGraphic()
                }
            } else {
                textScale.zoomBy(zoom)
            }
        }
    }
    // Clearing the latch makes the next gesture test the wheel bounds again, and resetting
    // pinchVisual stops a partial spread from carrying into the next pinch.
    val endPinch = remember(textScale) {
        {
            pinchStartedOnWheel.value = null
            pinchVisual = 1f
            textScale.commit()
        }
    }
    PinchZoomArea(
        handlePinch,
        endPinch,
        Modifier.fillMaxSize(),
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = contentPadding,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item {
                WheelCard(
                    workspace = workspace,
                    onOpen = onOpenGraphic,
                    modifier = Modifier.onGloballyPositioned { wheelBounds.value = it.boundsInRoot() },
                )
            }
            item {
                ActionRow(
                    hasDerived = derived != null,
                    showShortcuts = showShortcuts,
                    onEditRadix = onEditRadix,
                    onEditDerived = onEditDerived,
                    onSaveToMemory = onSaveToMemory,
                    onSwapRings = onSwapRings,
                    onClearDerived = onClearDerived,
                    onPromoteDerived = onPromoteDerived,
                    onOpenGraphic = onOpenGraphic,
                )
            }
            item {
                // Switching tabs always resets the scope to the new tab's first available scope,
                // even when the new tab also offers the previously selected scope name.
                OutputTabs(selected = tabName) {
                    tabName = it
                    outputName = it.availableScopes(derived != null).first().name
                }
            }
            // The selector is only shown when the tab offers a real choice; with one scope, the
            // caption alone describes the output.
            if (availableScopes.size > 1) {
                item {
                    ScopeSelector(
                        scopes = availableScopes,
                        selected = output,
                        showShortcuts = showShortcuts,
                        tab = tabName,
                        onSelect = { outputName = it.name },
                    )
                }
            }
            item {
                OutputCaption(tab = tabName, scope = output, showShortcuts = showShortcuts)
            }
            // This adds rows straight into the surrounding LazyColumn instead of a single nested
            // item, so long lists stay lazy.
            outputItems(
                tab = tabName,
                scope = output,
                shown = chartForTab,
                radix = radix,
                derived = derived,
                settings = settings,
                conjunctionsOnly = conjunctionsOnly,
                onConjunctionsOnly = { conjunctionsOnly = it },
            )
            // The footer describes chartForTab, so it follows the chart whose data is shown above
            // it.
            item { Footer(chartForTab) }
        }
    }
}

@Composable
private fun WheelCard(
    workspace: ChartWorkspace,
    onOpen: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // ChartScreen already returns early without a radix; this return keeps the card from drawing a
    // wheel that has no base chart.
    val radix = workspace.radix ?: return
    val derived = workspace.derived
    Card(
        modifier = modifier.fillMaxWidth().clickable(onClick = onOpen),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(containerColor = JohannesPalette.dosBlue),
    ) {
        Column(Modifier.padding(horizontal = 10.dp, vertical = 10.dp)) {
            // The derived chart may be null. derivedOutside is passed through unchanged, so the
            // graphic decides which ring the derived chart takes.
            JohannesGraphicOutput(radix, Modifier.fillMaxWidth(), derived, workspace.derivedOutside)
            radix.warning?.let { Text(it, color = JohannesPalette.derived, fontSize = 12.sp, modifier = Modifier.padding(top = 6.dp)) }
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ActionRow(
    hasDerived: Boolean,
    showShortcuts: Boolean,
    onEditRadix: () -> Unit,
    onEditDerived: () -> Unit,
    onSaveToMemory: (ChartRole) -> Unit,
    onSwapRings: () -> Unit,
    onClearDerived: () -> Unit,
    onPromoteDerived: () -> Unit,
    onOpenGraphic: () -> Unit,
) {
    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        ActionChip("Zvětšit kolo", null, onOpenGraphic)
        ActionChip("Upravit radix", null, onEditRadix)
        // takeIf yields null when shortcuts are hidden, and ActionChip then shows the bare label.
        ActionChip("Uložit radix", "A".takeIf { showShortcuts }) { onSaveToMemory(ChartRole.RADIX) }
        // Chips that act on the derived chart are only offered when one exists, so their callbacks
        // never run without a derived chart.
        if (hasDerived) {
            ActionChip("Upravit odvozený", null, onEditDerived)
            ActionChip("Uložit odvozený", "B".takeIf { showShortcuts }) { onSaveToMemory(ChartRole.DERIVED) }
            ActionChip("Prohodit kruhy", "␣".takeIf { showShortcuts }, onSwapRings)
            ActionChip("Odvozený → radix", "C".takeIf { showShortcuts }, onPromoteDerived)
            ActionChip("Smazat odvozený", "M".takeIf { showShortcuts }, onClearDerived)
        }
    }
}

@Composable
private fun ActionChip(label: String, shortcut: String?, onClick: () -> Unit) {
    AssistChip(
        onClick = onClick,
        label = { Text(if (shortcut == null) label else "$label  $shortcut", fontSize = 12.sp) },
        colors = AssistChipDefaults.assistChipColors(
            containerColor = JohannesPalette.card,
            labelColor = JohannesPalette.blue,
        ),
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun OutputTabs(selected: ChartOutputTab, onSelect: (ChartOutputTab) -> Unit) {
    ScrollableTabRow(
        selectedTabIndex = selected.ordinal,
        containerColor = Color.Transparent,
        contentColor = JohannesPalette.blue,
        edgePadding = 0.dp,
        indicator = { positions ->
            with(TabRowDefaults) {
                SecondaryIndicator(
                    modifier = Modifier.tabIndicatorOffset(positions[selected.ordinal]),
                    color = JohannesPalette.gold,
                )
            }
        },
        divider = {},
    ) {
        ChartOutputTab.entries.forEach { tab ->
            Tab(
                selected = tab == selected,
                onClick = { onSelect(tab) },
                text = {
                    Text(
                        text = tab.title,
                        fontSize = 13.sp,
                        fontWeight = if (tab == selected) FontWeight.Bold else FontWeight.Normal,
                    )
                },
                selectedContentColor = JohannesPalette.blue,
                unselectedContentColor = JohannesPalette.muted,
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ScopeSelector(
    scopes: List<OutputScope>,
    selected: OutputScope,
    showShortcuts: Boolean,
    tab: ChartOutputTab,
    onSelect: (OutputScope) -> Unit,
) {
    SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth()) {
        scopes.forEachIndexed { index, scope ->
            val shortcut = JohannesMenu.items.first { it.id == tab.menuId(scope) }.originalShortcut
            SegmentedButton(
                selected = scope == selected,
                onClick = { onSelect(scope) },
                shape = SegmentedButtonDefaults.itemShape(index, scopes.size),
                colors = SegmentedButtonDefaults.colors(
                    activeContainerColor = JohannesPalette.gold.copy(alpha = 0.35f),
                    activeContentColor = JohannesPalette.blue,
                ),
                label = {
                    val text = if (showShortcuts && shortcut != null) "${scope.title} · $shortcut" else scope.title
                    Text(text, fontSize = 12.sp, maxLines = 1)
                },
            )
        }
    }
}

@Composable
private fun OutputCaption(tab: ChartOutputTab, scope: OutputScope, showShortcuts: Boolean) {
    // Uses the same lookup as the scope selector, so title, shortcut and description come from the
    // menu entry of the current tab and scope.
    val item = JohannesMenu.items.first { it.id == tab.menuId(scope) }
    Column(Modifier.padding(top = 2.dp)) {
        Text(
            text = if (showShortcuts && item.originalShortcut != null) "${item.title}  ·  ${item.originalShortcut}" else item.title,
            color = JohannesPalette.blueLight,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Text(item.description, color = JohannesPalette.muted, fontSize = 11.sp, lineHeight = 14.sp)
    }
}

@Composable
private fun Footer(chart: RadixChart) {
    // String.format uses the default locale. A Julian day of 2451545.0 prints as 2451545.00000, or
    // with a decimal comma where the locale uses one.
    Text(
        text = "${chart.request.calendarSystem.title} kalendář · ${HouseSystems.title(chart.houseSystemUsed)} · " +
            "Swiss Ephemeris ${chart.ephemerisVersion} · JD UT ${"%.5f".format(chart.julianDayUt)}",
        modifier = Modifier.padding(top = 8.dp),
        color = JohannesPalette.muted,
        fontSize = 11.sp,
    )
}

@Composable
private fun EmptyChart(
    onNewRadix: () -> Unit,
    onLoadFromMemory: () -> Unit,
    contentPadding: PaddingValues,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(contentPadding)
            .padding(horizontal = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // Shown only while the workspace has no radix.
        ZodiacDraft(modifier = Modifier.size(140.dp))
        Spacer(Modifier.height(20.dp))
        Text("Zatím žádný horoskop", color = JohannesPalette.ink, style = MaterialTheme.typography.headlineMedium)
        Spacer(Modifier.height(6.dp))
        Text(
            "Zadejte datum, čas a místo narození, nebo načtěte uložený horoskop z paměti.",
            color = JohannesPalette.muted,
            fontSize = 14.sp,
            lineHeight = 20.sp,
        )
        Spacer(Modifier.height(22.dp))
        Button(
            onClick = onNewRadix,
            modifier = Modifier.fillMaxWidth().height(52.dp),
            colors = ButtonDefaults.buttonColors(containerColor = JohannesPalette.blue, contentColor = Color.White),
        ) { Text("＋  Nový radix…", fontWeight = FontWeight.SemiBold) }
        Spacer(Modifier.height(10.dp))
        OutlinedButton(
            onClick = onLoadFromMemory,
            modifier = Modifier.fillMaxWidth().height(52.dp),
        ) { Text("📂  Převzít z paměti…") }
    }
}

private fun LazyListScope.outputItems(
    tab: ChartOutputTab,
    scope: OutputScope,
    shown: RadixChart,
    radix: RadixChart,
    derived: RadixChart?,
    settings: JohannesSettings,
    conjunctionsOnly: Boolean,
    onConjunctionsOnly: (Boolean) -> Unit,
) {
    // Each branch appends its own list items. The tab chooses the builder, and the scope chooses
    // the charts, orb set or mode passed to it.
    when (tab) {
        ChartOutputTab.PLANETS -> dataItems(shown)
        ChartOutputTab.ASPECTS -> when {
            // The mutual view needs both charts and passes the derived chart first. If MUTUAL is
            // requested with no derived chart, the else branch shows the base aspects of shown.
            scope == OutputScope.MUTUAL && derived != null ->
                mutualAspectItems(derived, radix, settings.orbs)
            else -> aspectItems(
                shown,
                when (scope) {
                    // Only the DERIVED scope uses the derived orb set; every other scope,
                    // including a MUTUAL fallback, uses the base set.
                    OutputScope.DERIVED -> OrbSet.DERIVED
                    else -> OrbSet.BASE
                },
                settings.orbs,
            )
        }
        ChartOutputTab.HOUSES -> houseItems(shown)
        ChartOutputTab.ELEMENTS -> elementItems(shown)
        // For MUTUAL the derived chart, or the radix when there is none, is compared against the
        // radix; other scopes show a single chart with no comparison partner.
        ChartOutputTab.ANGLES -> angleItems(
            if (scope == OutputScope.MUTUAL) derived ?: radix else shown,
            if (scope == OutputScope.MUTUAL) radix else null,
        )
        // Midpoints are always computed from the radix. The flag is true only for the
        // midpoint-aspects scope, and the conjunctions-only toggle lives in ChartScreen so it
        // survives recomposition.
        ChartOutputTab.MIDPOINTS -> midpointItems(
            radix,
            scope == OutputScope.MIDPOINT_ASPECTS,
            conjunctionsOnly,
            onConjunctionsOnly,
            settings.orbs,
        )
        // Scopes map onto harmonics modes, and any other scope falls to MATCHING. The primary
        // chart is the radix for the RADIX scope or when no derived chart exists, otherwise the
        // derived chart; the radix is always passed as the reference.
        ChartOutputTab.HARMONICS -> harmonicItems(
            when (scope) {
                OutputScope.RADIX -> HarmonicsMode.RADIX
                OutputScope.DERIVED -> HarmonicsMode.DERIVED
                OutputScope.MUTUAL -> HarmonicsMode.BETWEEN
                else -> HarmonicsMode.MATCHING
            },
            if (scope == OutputScope.RADIX || derived == null) radix else derived,
            radix,
            settings.harmonics,
        )
        ChartOutputTab.HELIOCENTRIC -> heliocentricItems(shown)
    }
}

private fun LazyListScope.aspectItems(chart: RadixChart, orbSet: OrbSet, orbs: OrbTables) {
    // Aspects and mirror pairs come from one calculation with the chosen orb set and tables, and
    // both sections below read from that result.
    val result = AspectCalculator.johannes(chart, set = orbSet, orbs = orbs)
    item {
        Text(
            "Orbisy ${orbSet.title} ${chart.request.orbMode.title} (F4) · ${orbSummary(orbs.get(orbSet), chart.request.orbMode)} · " +
                "Merkur–Pluto, Luna, Slunce, MC, AS, Černá Luna, střední uzel",
            color = JohannesPalette.muted,
            fontSize = 11.sp,
            lineHeight = 14.sp,
        )
    }
    // The placeholder is added as well as the empty items call below, so an empty result still
    // shows a row under the header.
    if (result.aspects.isEmpty()) item(content = emptyOrbisItem)
    items(result.aspects) { aspect ->
        Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            Column(Modifier.weight(1f)) {
                Text("${aspect.first.name} – ${aspect.second.name}", color = JohannesPalette.ink, fontWeight = FontWeight.SemiBold)
                Text(aspect.type.title, color = JohannesPalette.blue)
            }
            // The orb is printed to one decimal, with A for applying and S for separating. For
            // example, 2.36 and applying gives 2.4° A.
            Text("${"%.1f".format(aspect.orb)}° ${if (aspect.applying) "A" else "S"}", color = JohannesPalette.ink, fontFamily = FontFamily.Monospace, modifier = Modifier.padding(start = 8.dp))
        }
        HorizontalDivider(color = JohannesPalette.gold.copy(alpha = 0.4f))
    }
    // The mirror-pairs header and rows only appear when the calculation found at least one pair;
    // each row prints its difference to one decimal.
    if (result.mirrors.isNotEmpty()) {
        item(content = mirrorPairsHeaderItem)
        items(result.mirrors) { pair ->
            Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                Text("${pair.first.name} – ${pair.second.name}", color = JohannesPalette.ink, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
                Text("${"%.1f".format(pair.difference)}°", color = JohannesPalette.ink, fontFamily = FontFamily.Monospace, modifier = Modifier.padding(start = 8.dp))
            }
            HorizontalDivider(color = JohannesPalette.gold.copy(alpha = 0.4f))
        }
    }
}
