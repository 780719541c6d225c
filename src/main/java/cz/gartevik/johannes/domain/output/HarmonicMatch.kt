package cz.gartevik.johannes.domain.output

/** Harmonická, do níž úhel dvojice bodů zapadá, s násobkem a odchylkou v procentech. */
data class HarmonicMatch(val harmonic: Int, val multiple: Int, val deviationPercent: Double)
