package app.groups

/**
 * A group of item ids. ProgressUpdateHandler's second kind tests whether a group holds an id; no
 * other class in the tree builds or reads one.
 */
class ItemGroup(val ids: List<String>)
