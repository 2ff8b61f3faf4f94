// Stand-in for Readium 1.x's touch script: a tap on the left or right fifth of the page turns the
// page; other taps are left to the reader.
(function () {
    document.addEventListener("click", function (event) {
        if (event.defaultPrevented || event.target.closest("a")) return;
        var w = window.innerWidth;
        if (event.clientX < w / 5 && window.scrollLeft) window.scrollLeft();
        else if (event.clientX > w * 4 / 5 && window.scrollRight) window.scrollRight();
    });
})();
