/*
 * Marker type joining Java's raw List with Kotlin's mutable-list marker; it adds no members.
 */
package app.util.collections;

import java.util.List;

import kotlin.jvm.internal.markers.KMutableList;

public interface NodeList extends List, KMutableList {
}
