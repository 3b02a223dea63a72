/*
 * Pairs a constructor-to-projection map with a flag for approximating captured types.
 */
package types

class MapSubstitution(val map: Map<TypeConstructor, TypeProjection>, val approximateCapturedTypes: Boolean)
