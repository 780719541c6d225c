package cz.gartevik.johannes.domain.aspects

/** Aspects among the Johannes elements together with their mirror pairs. */
data class JohannesAspects(
    val aspects: List<Aspect>,
    val mirrors: List<MirrorPair>
)
