// Page-side helpers the EPUB reader calls on each chapter page (EpubActivity): footnotes, the
// chapter's page count, anchor positions and links into the contents. "Android" is the reader's
// JavaScript interface; without it the helpers only compute.
(function () {
    function pageWidth() { return window.innerWidth || document.documentElement.clientWidth; }

    // Pages of the chapter in paged mode (columns of one window width).
    window.computeChapterTotalPage = function () {
        return Math.max(1, Math.round(document.scrollingElement.scrollWidth / pageWidth()));
    };

    // Position of the element with this id as a fraction of the chapter, or -1 when absent.
    window.findElementIdPosition = function (id) {
        var el = document.getElementById(id);
        if (!el) return -1;
        var doc = document.scrollingElement;
        var horizontal = doc.scrollWidth > pageWidth();
        var rect = el.getBoundingClientRect();
        return horizontal ? (rect.left + doc.scrollLeft) / doc.scrollWidth
                          : (rect.top + doc.scrollTop) / doc.scrollHeight;
    };

    window.scrollToEnd = function () {
        var doc = document.scrollingElement;
        doc.scrollLeft = doc.scrollWidth;
        doc.scrollTop = doc.scrollHeight;
    };

    // Footnote references (epub:type="noteref") open the note in the reader's popup; links to
    // other chapters go through the contents.
    window.showFootnote = function () {
        var links = document.querySelectorAll("a[href]");
        for (var i = 0; i < links.length; i++) {
            var a = links[i];
            if (a.dataset.htiBound) continue;
            a.dataset.htiBound = "1";
            a.addEventListener("click", function (event) {
                var href = this.getAttribute("href");
                var type = this.getAttribute("epub:type") || "";
                var hash = href.indexOf("#");
                var target = hash >= 0 ? document.getElementById(href.substring(hash + 1)) : null;
                if (type.indexOf("noteref") >= 0 && target && window.Android) {
                    event.preventDefault();
                    Android.showFootnotePopup(this.textContent.trim(), target.textContent.trim());
                } else if (href.indexOf("://") < 0 && !target && window.Android) {
                    event.preventDefault();
                    Android.tocPage(new URL(href, location.href).pathname.replace(/^\/[^\/]+/, ""));
                }
            });
        }
    };
})();
