package taack.ui.dump.html.theme

/**
 * Theme of a page: NORMAL follows the browser, DARK and LIGHT are fixed.
 */
enum ThemeMode {
	NORMAL, DARK, LIGHT

	/** The Bootstrap 5 data-bs-theme value of this mode */
	String getName() { name().toLowerCase() }
}
