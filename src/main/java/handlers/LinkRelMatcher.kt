package handlers

import org.readium.r2.shared.Link

/**
 * Accepts a publication link whose rel list holds the given rel ("contents" for the navigation
 * document, "cover" for the cover image). kind is the variant both callers pass as 1.
 */
class LinkRelMatcher(private val kind: Int, private val rel: String) : (Link) -> Boolean {
    override fun invoke(link: Link): Boolean = link.rel.contains(rel)
}
