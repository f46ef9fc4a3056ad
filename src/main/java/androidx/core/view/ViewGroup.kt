package androidx.core.view

import android.view.View
import android.view.ViewGroup

/**
 * Returns a [Sequence] over the child views of this ViewGroup.
 *
 * @return a [Sequence] of all views within the ViewGroup
 */
val ViewGroup.children: Sequence<View>
    get() = object : Sequence<View> {
        // Each call to iterator() builds a new iterator, so the sequence can be walked more than
        // once.
        override fun iterator(): Iterator<View> = this@children.iterator()
    }

/**
 * Returns a [MutableIterator] over the child views of this ViewGroup.
 * [MutableIterator.remove] removes the child that was returned last.
 *
 * @return a [MutableIterator] of all views within the ViewGroup
 */
inline operator fun ViewGroup.iterator(): MutableIterator<View> = object : MutableIterator<View> {
    private var index = 0
    override fun hasNext() = index < childCount
    // The current index is read before it is advanced; a null child is reported as
    // IndexOutOfBoundsException.
    override fun next() = getChildAt(index++) ?: throw IndexOutOfBoundsException()
    // Stepping index back makes the next call return the child that shifted into the removed slot.
    override fun remove() = removeViewAt(--index)
}
