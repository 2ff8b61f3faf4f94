/*
 * Walks a file tree lazily and depth first, as a Sequence of files. Each iterator keeps a stack of
 * nodes. The top node is asked for its next entry. A subdirectory is pushed as a new node, any
 * other entry is emitted, and a node that runs out is popped. Because the direction is fixed to
 * bottom-up, a directory's contents come before the directory itself. A plain-file root yields
 * just that file, and a root that is neither a file nor a directory yields nothing.
 */
package app.io.helpers

import java.io.File
import java.util.ArrayDeque

abstract class WalkNode(val root: File) {
    abstract fun nextFile(): File?
}

abstract class DirectoryWalkNode(rootDir: File) : WalkNode(rootDir)



class FileTreeWalk(val root: File): Sequence<File> {

    /**
     * Fixed, so createNode always builds BottomUpDirNode.
     */
    val direction: WalkDirection = WalkDirection.BOTTOM_UP

    /**
     * Each call starts a fresh walk from the root.
     */
    override fun iterator(): Iterator<File> = FileTreeIterator()
    /**
     * [AbstractIterator] that realizes depth-first tree walk.
     */
    inner class FileTreeIterator : AbstractIterator<File>() {
        val stack = ArrayDeque<WalkNode>()

        init {
            if (root.isDirectory) {
                stack.push(createNode(root))
            } else if (root.isFile) {
                stack.push(SingleFileNode(root))
            } else {
                done()
            }
        }

        fun createNode(file: File): DirectoryWalkNode {
            return when (direction) {
                WalkDirection.TOP_DOWN -> TopDownDirNode(file)
                WalkDirection.BOTTOM_UP -> BottomUpDirNode(file)
            }
        }

        // Example for a/b/y: node a returns b, so b is pushed; b returns y, which is emitted, then
        // b itself, then null and is popped; a then returns a. The output is y, b, a.
        override fun computeNext() {
            // 1. Основной цикл поиска следующего элемента
            while (stack.isNotEmpty()) {
                val topNode = stack.peek() ?: break
                val nextFile = topNode.nextFile()

                if (nextFile == null) {
                    stack.pop()
                } else {
                    // A directory node returns its own root as one entry; without this check it
                    // would push itself again and never finish.
                    if (nextFile.isDirectory && nextFile != topNode.root) {
                        stack.push(createNode(nextFile))
                    } else {
                        setNext(nextFile)
                        return
                    }
                }
            }

            // 2. Если цикл завершился, и файл все еще никто не установил — заканчиваем
            done()
        }

        inner class TopDownDirNode(rootDirParam: File) : DirectoryWalkNode(rootDirParam) {
            var rootVisited = false
            var children: Array<File>? = null
            var childIndex = 0

            override fun nextFile(): File? {
                // The directory itself is returned before any listing happens.
                if (!rootVisited) {
                    rootVisited = true
                    return root
                }

                val childrenList = children
                if (childrenList != null && childIndex >= childrenList.size) return null

                if (childrenList == null) {
                    children = root.listFiles()
                    // An unreadable directory, where listFiles gives null, and an empty one both
                    // end this node right after the root.
                    if (children.isNullOrEmpty()) return null
                }

                // !! говорит компилятору "здесь точно не null"
                return children!![childIndex++]
            }
        }

        // Lists children on the first call, returns them in listFiles order, then the directory
        // itself, then null.
        inner class BottomUpDirNode(rootParam: File) : DirectoryWalkNode(rootParam) {
            var children: Array<File>? = null
            var childIndex = 0
            var rootVisited = false
            var childrenListed = false

            override fun nextFile(): File? {
                // childrenListed stops repeated listFiles calls when listing failed and children
                // stayed null.
                if (!childrenListed && children == null) {
                    children = root.listFiles()
                    if (children == null) {
                        childrenListed = true
                    }
                }

                val childrenList = children
                if (childrenList != null && childIndex < childrenList.size) {
                    return childrenList[childIndex++]
                }

                // Reached once the children are exhausted, including when there were none or
                // listing failed.
                if (!rootVisited) {
                    rootVisited = true
                    return root
                }

                return null
            }
        }

        // Yields its file exactly once.
        inner class SingleFileNode(rootParam: File) : WalkNode(rootParam) {
            var visited = false

            override fun nextFile(): File? {
                if (visited) return null
                visited = true
                return root
            }
        }
    }
}

/** The walk order, the standard library's FileWalkDirection. */
typealias WalkDirection = FileWalkDirection
