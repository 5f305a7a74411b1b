/*
 * Renders the HTML layout that wraps other views, printing fixed HTML fragments by index between
 * encoded expression values and tag calls. The head and body are each built inside a closure
 * registered with createTagBody, then handed to a sitemesh capture tag through the same body
 * number, so each registration must come before the invokeTag that uses it. Values such as lang,
 * themeMode, themeAuto, conf, menu, clientJsPath and the bootstrap tags are read from the page
 * binding. themeMode selects the theme attributes and color-scheme meta tags, conf switches the
 * fixed-top bar and login menu, and clientJsPath picks the debug or normal script bundle.
 */
package unnamed

import org.grails.gsp.GroovyPage

import taack.ui.dump.html.theme.ThemeMode
import grails.plugin.springsecurity.SpringSecurityUtils

public class gsp_taack_ui_layoutstaack_gsp extends GroovyPage {

	public static final Map JSP_TAGS = new HashMap()
	public static final String CONTENT_TYPE = 'text/html;charset=UTF-8'
	public static final long LAST_MODIFIED = 1725938404970L
	/**
	 * Expressions printed through expressionOut are HTML-encoded, which is why the markup strings
	 * bootstrapCssTag, menu and bootstrapJsTag are wrapped in raw().
	 */
	public static final String EXPRESSION_CODEC = 'html'
	public static final String STATIC_CODEC = 'none'
	public static final String OUT_CODEC = 'none'
	public static final String TAGLIB_CODEC = 'none'

	String getGroovyPageFileName() { "/WEB-INF/grails-app/views/layouts/taack.gsp" }

	public Object run() {
		Writer expressionOut = getExpressionOut()
		// Must run before the sitemesh capture tags below are invoked.
		registerSitemeshPreprocessMode()
		printHtmlPart(0)
		expressionOut.print(lang)
		printHtmlPart(1)
		// NORMAL emits both the auto attribute and the name of themeAuto; any other mode sets
		// data-bs-theme to the name of themeMode itself.
		expressionOut.print(themeMode == ThemeMode.NORMAL ? "data-bs-theme-auto=auto data-bs-theme=$themeAuto.name" : "data-bs-theme=$themeMode.name")
		printHtmlPart(2)
		// Body 1 here is consumed by captureHead after the closure ends.
		createTagBody(1, {->
			printHtmlPart(3)
			invokeTag('captureMeta','sitemesh',6,['gsp_sm_xmlClosingForEmptyTag':(""),'charset':("utf-8")],-1)
			printHtmlPart(3)
			invokeTag('captureMeta','sitemesh',7,['gsp_sm_xmlClosingForEmptyTag':(""),'name':("viewport"),'content':("width=device-width")],-1)
			printHtmlPart(4)
			// NORMAL mode falls through both branches and emits no color-scheme or theme-color
			// meta.
			if(themeMode == ThemeMode.DARK) {
				printHtmlPart(5)
				invokeTag('captureMeta','sitemesh',10,['gsp_sm_xmlClosingForEmptyTag':(""),'name':("color-scheme"),'content':("dark")],-1)
				printHtmlPart(5)
				invokeTag('captureMeta','sitemesh',11,['gsp_sm_xmlClosingForEmptyTag':(""),'name':("theme-color"),'content':("#eeeeee"),'media':("(prefers-color-scheme: dark)")],-1)
				printHtmlPart(3)
			}
			else if(themeMode == ThemeMode.LIGHT) {
				printHtmlPart(5)
				invokeTag('captureMeta','sitemesh',14,['gsp_sm_xmlClosingForEmptyTag':(""),'name':("color-scheme"),'content':("light")],-1)
				printHtmlPart(5)
				invokeTag('captureMeta','sitemesh',15,['gsp_sm_xmlClosingForEmptyTag':(""),'name':("theme-color"),'content':("#111111"),'media':("(prefers-color-scheme: light)")],-1)
				printHtmlPart(3)
			}
			printHtmlPart(4)
			// Body 3 holds the default title and is consumed by captureTitle, which is itself body
			// 2 for wrapTitleTag.
			createTagBody(2, {->
				createTagBody(3, {->
					expressionOut.print(conf.defaultTitle)
				})
				invokeTag('captureTitle','sitemesh',18,[:],3)
			})
			invokeTag('wrapTitleTag','sitemesh',18,[:],2)
			printHtmlPart(3)
			expressionOut.print(raw(bootstrapCssTag))
			printHtmlPart(3)
			invokeTag('stylesheet','asset',20,['href':("application-taack.css")],-1)
			printHtmlPart(6)
			expressionOut.print(conf.bgColor)
			printHtmlPart(7)
			expressionOut.print(conf.fgColor)
			printHtmlPart(8)
			// Fragment 9 is added only when conf.fixedTop is truthy.
			if(conf.fixedTop) {
				printHtmlPart(9)
			}
			printHtmlPart(10)
			// Inserts the head of the page being decorated, after the layout's own styles.
			invokeTag('layoutHead','g',39,[:],-1)
			printHtmlPart(11)
		})
		invokeTag('captureHead','sitemesh',40,[:],1)
		printHtmlPart(12)
		createTagBody(1, {->
			printHtmlPart(13)
			expressionOut.print(conf.fixedTop?'fixed-top':'')
			printHtmlPart(14)
			expressionOut.print(conf.bgColor)
			printHtmlPart(15)
			expressionOut.print(conf.fgColor)
			printHtmlPart(16)
			invokeTag('image','asset',47,['src':(conf.logoFileName),'width':(conf.logoWidth),'height':(conf.logoHeight),'alt':("Logo")],-1)
			printHtmlPart(17)
			expressionOut.print(raw(menu))
			printHtmlPart(18)
			// When hasMenuLogin is false, the whole login and theme area is skipped.
			if(conf.hasMenuLogin) {
				printHtmlPart(19)
				createTagBody(3, {->
					printHtmlPart(20)
					// For an impersonating user this shows the original username; ifNotSwitched
					// below shows the current username, theme and logout entries instead.
					createTagBody(4, {->
						printHtmlPart(21)
						expressionOut.print(request.contextPath)
						printHtmlPart(22)
						expressionOut.print(SpringSecurityUtils.switchedUserOriginalUsername)
						printHtmlPart(23)
					})
					invokeTag('ifSwitched','sec',68,[:],4)
					printHtmlPart(20)
					createTagBody(4, {->
						printHtmlPart(24)
						invokeTag('username','sec',73,[:],-1)
						printHtmlPart(25)
						invokeTag('message','g',79,['code':("theme.label")],-1)
						printHtmlPart(26)
						invokeTag('message','g',82,['code':("logout.label")],-1)
						printHtmlPart(27)
					})
					invokeTag('ifNotSwitched','sec',87,[:],4)
					printHtmlPart(28)
				})
				invokeTag('ifLoggedIn','sec',89,[:],3)
				printHtmlPart(19)
				// Anonymous users get only the theme entry with the config icon.
				createTagBody(3, {->
					printHtmlPart(29)
					invokeTag('image','asset',94,['src':("/taack/icons/actions/config.svg")],-1)
					printHtmlPart(30)
					invokeTag('message','g',99,['code':("theme.label")],-1)
					printHtmlPart(31)
				})
				invokeTag('ifNotLoggedIn','sec',109,[:],3)
				printHtmlPart(32)
			}
			printHtmlPart(33)
			// Inserts the body of the page being decorated.
			invokeTag('layoutBody','g',111,[:],-1)
			printHtmlPart(11)
			expressionOut.print(raw(bootstrapJsTag))
			printHtmlPart(11)
			// A non-null clientJsPath is printed and the debug bundle is loaded; otherwise only
			// the normal bundle is loaded.
			if(clientJsPath != null) {
				printHtmlPart(34)
				expressionOut.print(clientJsPath)
				printHtmlPart(35)
				invokeTag('javascript','asset',119,['src':("application-taack-debug.js")],-1)
				printHtmlPart(11)
			}
			else {
				printHtmlPart(3)
				invokeTag('javascript','asset',121,['src':("application-taack.js")],-1)
				printHtmlPart(11)
			}
			printHtmlPart(11)
		})
		invokeTag('captureBody','sitemesh',122,[:],1)
		printHtmlPart(36)
	}

	/**
	 * Points jspTags at the shared static JSP_TAGS map, which this class creates empty.
	 */
	protected void init() {
		this.jspTags = JSP_TAGS
	}
}
