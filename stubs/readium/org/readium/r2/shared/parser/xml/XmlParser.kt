// Stand-in for Readium 1.x's XML reader (org.readium.r2.shared.parser.xml): a DOM read into
// nodes with names (local, without prefix), attributes, children and text.
package org.readium.r2.shared.parser.xml

import java.io.InputStream
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

class Node(val name: String) {
    val attributes: MutableMap<String, String> = mutableMapOf()
    val children: MutableList<Node> = mutableListOf()
    var text: String? = null

    fun get(name: String): MutableList<Node>? = children.filter { it.name == name }.toMutableList().ifEmpty { null }
    fun getFirst(name: String): Node? = children.firstOrNull { it.name == name }
}

class XmlParser {
    private var rootNode = Node("")

    fun parseXml(stream: InputStream, isNamespaceAware: Boolean = true) {
        val factory = DocumentBuilderFactory.newInstance().apply { this.isNamespaceAware = isNamespaceAware }
        val doc = factory.newDocumentBuilder().parse(stream)
        rootNode = Node("").apply { children.add(read(doc.documentElement)) }
    }

    private fun read(element: Element): Node {
        val node = Node(element.localName ?: element.tagName.substringAfter(':'))
        val attrs = element.attributes
        for (i in 0 until attrs.length) {
            val a = attrs.item(i)
            node.attributes[a.localName ?: a.nodeName.substringAfter(':')] = a.nodeValue
        }
        val kids = element.childNodes
        for (i in 0 until kids.length) {
            val kid = kids.item(i)
            if (kid is Element) node.children.add(read(kid))
        }
        node.text = element.textContent
        return node
    }

    fun root(): Node = rootNode.children.first()
    fun getFirst(name: String): Node? = rootNode.getFirst(name)
}
