package com.altavik.feature.knowledge.ui

// Pairs a flag with a map; fits as the transform of a flow combine.
internal suspend fun <K, V> combineSelection(flag: Boolean, map: Map<K, V>): Pair<Boolean, Map<K, V>> = flag to map
