/*
 * Wraps a ConcurrentLinkedQueue and forwards every Queue method to it unchanged except offer.
 * offer first evicts the head once the size has reached capacity, so a stream of offers keeps only
 * the newest elements.
 */
package collection;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BoundedQueue<E> implements Queue<E> {

    /**
     * Checked only by offer; add and addAll append with no limit.
     */
    public int capacity;

    public Queue<E> delegate = new ConcurrentLinkedQueue<>();

    public BoundedQueue(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public boolean add(E e) {
        return delegate.add(e);
    }

    @Override
    public boolean addAll(@NonNull Collection<? extends E> c) {
        return delegate.addAll(c);
    }

    @Override
    public void clear() {
        delegate.clear();
    }

    @Override
    public boolean contains(Object o) {
        return delegate.contains(o);
    }

    @Override
    public boolean containsAll(@NonNull Collection<?> c) {
        return delegate.containsAll(c);
    }

    @Override
    public E element() {
        return delegate.element();
    }

    @Override
    public boolean isEmpty() {
        return delegate.size() == 0;
    }

    @NonNull
    @Override
    public Iterator<E> iterator() {
        return delegate.iterator();
    }

    @Override
    public boolean offer(E e) {
        // With capacity 3 and contents a, b, c, offering d polls a and leaves b, c, d. With
        // capacity 0 or less, the poll runs on every offer and the new element is still added, so
        // the queue ends up holding one element.
        if (delegate.size() >= capacity)
            delegate.poll();
        return delegate.offer(e);
    }

    @Override
    public E peek() {
        return delegate.peek();
    }

    @Override
    public E poll() {
        return delegate.poll();
    }

    @Override
    public E remove() {
        return delegate.remove();
    }

    @Override
    public boolean removeAll(@NonNull Collection<?> c) {
        return delegate.removeAll(c);
    }

    @Override
    public boolean retainAll(@NonNull Collection<?> c) {
        return delegate.retainAll(c);
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @NonNull
    @Override
    public Object[] toArray() {
        return delegate.toArray();
    }

    @Override
    public boolean remove(Object o) {
        return delegate.remove(o);
    }

    @NonNull
    @Override
    public <T> T[] toArray(@NonNull T[] a) {
        return delegate.toArray(a);
    }
}
