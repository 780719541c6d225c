/*
 * One entry in a MidpointRow's aspect list, holding the point, the aspect type and the orb.
 */
package cz.gartevik.johannes.domain.output

import cz.gartevik.johannes.domain.aspects.AspectType
import cz.gartevik.johannes.domain.radix.RadixPoint

data class MidpointAspect(val point: RadixPoint, val type: AspectType, val orb: Double)
