@file:JvmName("CollectionsKt")

package kotlin.collections

import java.util.ArrayList
import java.util.Comparator
import java.util.Enumeration

import kotlin.ExperimentalStdlibApi
import kotlin.PublishedApi
import kotlin.SinceKotlin
import kotlin.WasExperimental
import kotlin.ranges.IntRange
import kotlin.sequences.Sequence

/**
 * Adds all elements of the given [elements] collection to this MutableCollection.
 */
public fun <T> MutableCollection<in T>.addAll(elements: Iterable<T>): Boolean {
    return CollectionsKt__MutableCollectionsKt.addAll(this, elements)
}

/**
 * Adds all elements of the given [elements] sequence to this MutableCollection.
 */
public fun <T> MutableCollection<in T>.addAll(elements: Sequence<T>): Boolean {
    return CollectionsKt__MutableCollectionsKt.addAll(this, elements)
}

/**
 * Returns a new [MutableList] containing all elements of this collection.
 */
public fun <T> Collection<T>.toMutableList(): MutableList<T> {
    return CollectionsKt___CollectionsKt.toMutableList(this)
}

/**
 * Returns a [List] of all elements.
 */
public fun <T> Iterable<T>.toList(): List<T> {
    return CollectionsKt___CollectionsKt.toList(this)
}

/**
 * Returns a [Set] of all elements.
 */
public fun <T> Iterable<T>.toSet(): Set<T> {
    // Keeps first-seen order; duplicates collapse to one element.
    return CollectionsKt___CollectionsKt.toSet(this)
}

/**
 * Returns a single element, or `null` if the list is empty or contains more than one element.
 */
public fun <T> List<T>.singleOrNull(): T? {
    // Null both when empty and when there is more than one element, so null does not imply empty.
    return CollectionsKt___CollectionsKt.singleOrNull(this)
}

/**
 * Returns a list containing all elements except first [n] elements.
 */
public fun <T> Iterable<T>.drop(n: Int): List<T> {
    // Negative n throws IllegalArgumentException; n at or beyond the size gives an empty list.
    return CollectionsKt___CollectionsKt.drop(this, n)
}

/**
 * Sorts elements in the list in-place according to the order specified by the given [comparator].
 */
public fun <T> MutableList<T>.sortWith(comparator: Comparator<in T>) {
    // Stable sort: equal elements keep their relative order.
    CollectionsKt__MutableCollectionsJVMKt.sortWith(this, comparator)
}

/**
 * Returns the first element, or `null` if the list is empty.
 */
public fun <T> List<T>.firstOrNull(): T? {
    return CollectionsKt___CollectionsKt.firstOrNull(this)
}

/**
 * Returns the last index of the list.
 */
public val <T> List<T>.lastIndex: Int
    get() = CollectionsKt__CollectionsKt.getLastIndex(this)

/**
 * Returns an [ArrayList] with the given elements.
 */
public fun <T> arrayListOf(vararg elements: T): ArrayList<T> {
    return CollectionsKt__CollectionsKt.arrayListOf(*elements)
}

/**
 * Returns a [Sequence] over the elements of this iterable.
 */
public fun <T> Iterable<T>.asSequence(): Sequence<T> {
    // Lazy; each iteration of the sequence iterates this iterable again.
    return CollectionsKt___CollectionsKt.asSequence(this)
}

@ExperimentalStdlibApi
@PublishedApi
@SinceKotlin("1.3")
internal fun <E> build(list: MutableList<E>): List<E> {
    // Seals the builder list; later mutation throws UnsupportedOperationException.
    return CollectionsKt__CollectionsJVMKt.build(list)
}

@PublishedApi
internal fun <T> Iterable<T>.collectionSizeOrDefault(default: Int): Int {
    // Size when the receiver is a Collection, otherwise default; a bare Iterable always gives the
    // default.
    return CollectionsKt__IterablesKt.collectionSizeOrDefault(this, default)
}

public fun <T> Iterable<T>.convertToSetForSetOperation(): Collection<T> {
    return CollectionsKt__IterablesKt.convertToSetForSetOperation(this)
}

@ExperimentalStdlibApi
@PublishedApi
@SinceKotlin("1.3")
internal fun <E> createListBuilder(capacity: Int): MutableList<E> {
    return CollectionsKt__CollectionsJVMKt.createListBuilder(capacity)
}

/**
 * Returns an empty read-only list.
 */
public fun <T> emptyList(): List<T> {
    return CollectionsKt__CollectionsKt.emptyList()
}

/**
 * Returns the range of valid indices of this collection.
 */
public val Collection<*>.indices: IntRange
    get() = CollectionsKt__CollectionsKt.getIndices(this)

/**
 * Returns an [Iterator] over the elements of this enumeration.
 */
public fun <T> Enumeration<T>.iterator(): Iterator<T> {
    return CollectionsKt__IteratorsJVMKt.iterator(this)
}

/**
 * Returns the last element of the list.
 */
public fun <T> List<T>.last(): T {
    // Throws NoSuchElementException on an empty list.
    return CollectionsKt___CollectionsKt.last(this)
}

/**
 * Returns a read-only list containing only the given [element].
 */
public fun <T> listOf(element: T): List<T> {
    return CollectionsKt__CollectionsJVMKt.listOf(element)
}

/**
 * Returns a read-only list of the given elements.
 */
public fun <T> listOf(vararg elements: T): List<T> {
    return CollectionsKt__CollectionsKt.listOf(*elements)
}

/**
 * Returns the smallest element, or `null` if there are no elements.
 */
@SinceKotlin("1.4")
public fun <T : Comparable<T>> Iterable<T>.minOrNull(): T? {
    return CollectionsKt___CollectionsKt.minOrNull(this)
}

public fun <T> List<T>.optimizeReadOnlyList(): List<T> {
    // Empty gives emptyList(), one element gives listOf(it), and larger lists are returned as-is.
    return CollectionsKt__CollectionsKt.optimizeReadOnlyList(this)
}

/**
 * Removes the last element from this list and returns it.
 */
@SinceKotlin("1.4")
@WasExperimental(ExperimentalStdlibApi::class)
public fun <T> MutableList<T>.removeLast(): T {
    // Throws NoSuchElementException on an empty list.
    return CollectionsKt__MutableCollectionsKt.removeLast(this)
}

/**
 * Retains only the elements that match the given [predicate].
 */
public fun <T> MutableIterable<T>.retainAll(predicate: (T) -> Boolean): Boolean {
    // Removes elements failing the predicate; returns true only if something was removed.
    return CollectionsKt__MutableCollectionsKt.retainAll(this, predicate)
}

/**
 * Reverses elements in the list in-place.
 */
public fun <T> MutableList<T>.reverse() {
    CollectionsKt___CollectionsJvmKt.reverse(this)
}

/**
 * Returns the single element of this iterable.
 */
public fun <T> Iterable<T>.single(): T {
    // Throws NoSuchElementException when empty and IllegalArgumentException when there is more
    // than one element.
    return CollectionsKt___CollectionsKt.single(this)
}

/**
 * Sorts elements in the list in-place according to their natural sort order.
 */
public fun <T : Comparable<T>> MutableList<T>.sort() {
    CollectionsKt__MutableCollectionsJVMKt.sort(this)
}

/**
 * Returns a list of all elements sorted according to the specified [comparator].
 */
public fun <T> Iterable<T>.sortedWith(comparator: Comparator<in T>): List<T> {
    return CollectionsKt___CollectionsKt.sortedWith(this, comparator)
}

/**
 * Returns a list containing first [n] elements.
 */
public fun <T> Iterable<T>.take(n: Int): List<T> {
    // Negative n throws IllegalArgumentException; n at or beyond the size returns all elements.
    return CollectionsKt___CollectionsKt.take(this, n)
}

@PublishedApi
@SinceKotlin("1.3")
internal fun throwCountOverflow() {
    // Throws ArithmeticException when a count exceeds Int.MAX_VALUE.
    CollectionsKt__CollectionsKt.throwCountOverflow()
}

@PublishedApi
@SinceKotlin("1.3")
internal fun throwIndexOverflow() {
    // Throws ArithmeticException when an index exceeds Int.MAX_VALUE.
    CollectionsKt__CollectionsKt.throwIndexOverflow()
}
