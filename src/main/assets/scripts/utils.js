// Stand-in for Readium 1.x's page scripts: moves through a chapter laid out in columns of one
// window width (paged) or scrolled vertically, for the calls of R2BasicWebView and EpubSettings.
(function () {
    function doc() { return document.scrollingElement; }
    function width() { return window.innerWidth || document.documentElement.clientWidth; }
    function paged() { return doc().scrollWidth > width(); }

    window.getWindowWidth = function () { return width(); };
    window.getDocumentScrollLeft = function () { return doc().scrollLeft; };
    window.scrollToPage = function (page) { doc().scrollLeft = page * width(); };
    window.scrollToStart = function () { doc().scrollLeft = 0; doc().scrollTop = 0; };
    window.scrollToPosition = function (progression) {
        var p = parseFloat(progression) || 0;
        if (paged()) doc().scrollLeft = Math.round(p * doc().scrollWidth / width()) * width();
        else doc().scrollTop = p * doc().scrollHeight;
    };
    window.scrollRight = function () {
        if (doc().scrollLeft + width() >= doc().scrollWidth) return "edge";
        doc().scrollLeft += width();
        return "";
    };
    window.scrollLeft = function () {
        if (doc().scrollLeft <= 0) return "edge";
        doc().scrollLeft -= width();
        return "";
    };
    window.adjustPageSnapping = function () {
        doc().scrollLeft = Math.round(doc().scrollLeft / width()) * width();
    };
    window.setProperty = function (key, value) {
        document.documentElement.style.setProperty(key, value);
    };
})();
