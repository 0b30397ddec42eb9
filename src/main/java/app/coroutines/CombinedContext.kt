/*
 * Represents a coroutine context as a left-leaning chain, in which each node holds one element and
 * a left context, and the last left is a context that is not a CombinedContext. fold, get,
 * minusKey and equals all walk this chain through left, while plus passes merging to
 * AppUtils.mergeContext.
 */
package app.coroutines

import app.utils.AppUtils
import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class CombinedContext(val element: CoroutineContext.Element, val left: CoroutineContext): CoroutineContext, Serializable {
    /**
     * Folds the left side first, so operation sees elements from the innermost outward and this
     * node's element comes last.
     */
    override fun <R> fold(
        initial: R,
        operation: (R, CoroutineContext.Element) -> R
    ): R = operation(left.fold(initial, operation), element)

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        // If the head element matches the key, dropping it leaves just left.
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            // Returns this when left is unchanged, which avoids building a new node, and reduces
            // an emptied left to the bare element.
            newLeft === left -> this
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    override fun plus(context: CoroutineContext): CoroutineContext {
        return AppUtils.mergeContext(this, context)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if(other !is CombinedContext) return false
        // Counts the CombinedContext nodes, so chains of different lengths are rejected before any
        // element lookup.
        fun size(context: CombinedContext): Int {
            var current: CombinedContext = context
            var count: Int = 1
            while (true) {
                val next = current.left as? CombinedContext ?: break
                current = next
                count++
            }
            return count
        }
        if(size(other) != size(this)) return false
        var curThis: CombinedContext = this
        while(true) {
            if(other[curThis.element.key] != curThis.element)
                return false
            curThis = curThis.left as? CombinedContext ?: break
        }
        val last = curThis.left as CoroutineContext.Element
        return other[last.key] == last
    }

    override fun hashCode(): Int {
        return left.hashCode() + element.hashCode()
    }

    override fun toString(): String {
        return "["+fold("", r0.r_2.c)+"]"
    }

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        var curContext: CombinedContext = this
        while(true) {
            // Checks head elements from the outermost node inward, then lets the final left
            // context answer.
            curContext.element[key]?.let { return it }
            val next = curContext.left as? CombinedContext ?: break
            curContext = next
        }
        return curContext.left[key]
    }
}
