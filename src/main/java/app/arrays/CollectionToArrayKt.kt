/*
 * Copies a collection into an array by walking its iterator and treating size only as a first
 * guess. When the iterator yields more elements, the array grows by about half; when it yields
 * fewer, the result is trimmed or the end is marked. toArray returns a new Any? array, or the
 * shared empty one. toArrayInto fills the caller's array when it is large enough, and otherwise
 * creates one with the same component type.
 */
package app.arrays

/**
 * Every empty result shares this one array, so callers cannot count on getting a distinct
 * instance.
 */
val EMPTY_ARRAY = arrayOfNulls<Any>(0)

fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) return EMPTY_ARRAY
    val iterator = collection.iterator()
    // A positive size can still come with an empty iterator, so the iterator is checked before
    // allocating.
    if (!iterator.hasNext()) return EMPTY_ARRAY
    var result = arrayOfNulls<Any>(size)
    var index = 0
    while (true) {
        result[index++] = iterator.next()
        // index was advanced before this check, so it equals the count stored; the else branch
        // trims to that count when fewer elements than reported arrive.
        if (index >= result.size) {
            if (!iterator.hasNext()) return result
            // The collection yielded more elements than its size reported: grow by about half
            val newSize = (Integer.MAX_VALUE - 2).let { max ->
                (3 * index + 1).ushr(1).let { suggested ->
                    if (suggested <= index) {
                        // suggested is not above index only when 3 * index overflowed, so the size
                        // jumps to the cap, or fails once index already reached it.
                        if (index < max)
                            max
                        else throw OutOfMemoryError()
                    } else suggested
                }
            }
            // For example, index 10 grows to (31 ushr 1) = 15, and the new slots are null until
            // filled.
            result = result.copyOf(newSize)
        } else if (!iterator.hasNext()) return result.copyOf(index)
    }
}

/**
 * If array has no room, a new array is used; when array is longer than the element count, the slot
 * after the last element is nulled. Example: 2 elements into a length-5 array fill slots 0–1, null
 * slot 2 and leave slots 3–4 untouched.
 */
fun <T> toArrayInto(collection: Collection<*>, array: Array<T?>): Array<T?> {
    val size = collection.size
    var result = array
    if (size == 0) {
        if (result.size > 0) result[0] = null
    } else {
        val iterator = collection.iterator()
        if (iterator.hasNext()) {
            if (size > result.size)
                // T is erased, so reflection keeps the caller's runtime component type.
                result = java.lang.reflect.Array.
                        newInstance(result.javaClass.componentType, size) as Array<T?>
            var index = 0
            while (true) {
                result[index++] = iterator.next() as T?
                if (index >= result.size) {
                    if (!iterator.hasNext()) return result
                    // The collection yielded more elements than its size reported: grow by about half
                    val newSize = (Integer.MAX_VALUE - 2).let { max ->
                        (3 * index + 1).ushr(1).let { suggested ->
                            if (suggested <= index) {
                                if (index < max)
                                    max
                                else throw OutOfMemoryError()
                            } else suggested
                        }
                    }
                    result = result.copyOf(newSize)
                } else if (!iterator.hasNext()) {
                    // This is still the caller's array, and index < size here, so the null
                    // terminator is written in place rather than trimming.
                    if (result === array) {
                        result[index] = null;
                        return result
                    }
                    return (result as Array<out Any?>).copyOf(index) as Array<T?>
                }
            }
        }
        // Only reached with the caller's array, when size was positive but the iterator yielded
        // nothing.
        if (result.size > 0) result[0] = null
    }
    return result
}
