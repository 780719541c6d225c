package cz.gartevik.johannes.domain.returns

/** Cíl návratu: id planet, cílový úhel a orbis. */
data class RevolutionTarget(val first: Int, val second: Int?, val angle: Double, val orb: Double = 0.1)
