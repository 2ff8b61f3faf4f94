/*
 * ReadableStore adds no members to Store; it is only a narrower type.
 */
package app.store

interface ReadableStore<V> : Store<V>
