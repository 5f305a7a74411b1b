/*
 * Renders a fixed HTML page through Host.render with the example model plus one appended line of
 * model text, then checks the output by substring and regex matches. Each test changes one setting
 * (theme mode, fixed navbar, user, login menu or client script path) and asserts what appears or
 * disappears.
 */
package host

import org.junit.Test

/** Renders the layout as the host's start does, on its own page and the example model with a change */
class LayoutTest {

	/**
	 * The change is appended after the example model, so ConfigSlurper lets its assignment
	 * override the earlier value; for example, 'conf.fixedTop = false' replaces true.
	 */
	String render(String change = '') {
		Host.render('<html><head><title>Own</title><script src="own.js"></script></head><body><p>Own</p></body></html>', new File('example/model.groovy').text + '\n' + change)
	}

	@Test
	void decoratesPage() {
		def html = render()
		// The title must come out HTML-escaped, with '&' as &amp; and '<' as &lt;. The page's own
		// script must follow the layout's style, and its body must follow the navbar.
		['<!DOCTYPE html>\n<html lang="en" ', '<meta charset="utf-8">', '<meta name="viewport" content="width=device-width">', '<title>Taack &amp; &lt;example&gt;</title>',
			'<link rel="stylesheet" href="/app/bootstrap.css">\n\t<link rel="stylesheet" href="/app/assets/application-taack.css">', 'background-color: #212529;',
			'color: #f8f9fa;', '</style>\n\t<script src="own.js"></script>\n</head>', '</nav>\n<p>Own</p>', '</body>\n</html>'].each { assert html.contains(it) }
	}

	@Test
	void themes() {
		// Under NORMAL the html tag carries the auto theme, and the lookahead requires that no
		// color-scheme meta follows anywhere.
		assert render() =~ /auto=auto data-bs-theme=dark>(?![\s\S]*color-scheme)/
		[dark: '#eeeeee', light: '#111111'].each { name, color ->
			def html = render("themeMode = '${name.toUpperCase()}'")
			assert html.contains("<html lang=\"en\" data-bs-theme=$name>") && html.contains("<meta name=\"color-scheme\" content=\"$name\">")
			assert html.contains("<meta name=\"theme-color\" content=\"$color\" media=\"(prefers-color-scheme: $name)\">")
		}
	}

	@Test
	void navbar() {
		def html = render(), notFixed = render('conf.fixedTop = false')
		assert html.contains('fixed-top" style="background-color: #212529; color: #f8f9fa">') && html.contains('padding-top')
		assert !notFixed.contains('fixed-top') && !notFixed.contains('padding-top')
		assert html.contains('<img src="/app/assets/logo.svg" width="70" height="60" alt="Logo">') && html.contains('<a class="nav-link" href="/app/home">')
	}

	@Test
	void loginArea() {
		// Host.render turns switchedFrom into a switch-user authority, and a null username leaves
		// no authentication.
		def user = render(), switched = render("switchedFrom = 'admin'"), anonymous = render('username = null')
		assert user =~ /dropdown-toggle.*>alice</ && user.contains('>Theme<') && user.contains('>Logout<') && !user.contains('impersonate')
		assert switched.contains('href="/app/logout/impersonate">admin</a>') && !switched.contains('Logout')
		assert anonymous.contains('<img src="/app/assets/taack/icons/actions/config.svg"> Theme<') && !anonymous.contains('Logout')
		assert !render('conf.hasMenuLogin = false').contains('Theme')
	}

	@Test
	void scripts() {
		def html = render(), debug = render("clientJsPath = '/dev/client.js'")
		assert html.contains('<script src="/app/bootstrap.js"></script>') && html.contains('taack.js') && !html.contains('debug')
		assert debug.contains('<script src="/dev/client.js"></script>\n<script src="/app/assets/application-taack-debug.js">') && !debug.contains('taack.js')
	}
}
