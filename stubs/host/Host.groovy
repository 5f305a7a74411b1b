/*
 * Stand-in for the Grails app that runs the layout: the start, the tag libraries, codecs and
 * signed-in user that Grails and its plugins would hand in to the grails-gsp runtime.
 */
package host

import com.opensymphony.module.sitemesh.HTMLPage
import com.opensymphony.module.sitemesh.parser.HTMLPageParser
import grails.core.DefaultGrailsApplication
import grails.plugin.springsecurity.SpringSecurityUtils
import grails.util.Holders
import org.grails.core.gsp.DefaultGrailsTagLibClass
import org.grails.encoder.impl.HTMLCodecFactory
import org.grails.encoder.impl.RawCodec
import org.grails.encoder.impl.StandaloneCodecLookup
import org.grails.gsp.GroovyPageMetaInfo
import org.grails.gsp.GroovyPageWritable
import org.grails.taglib.TagLibraryLookup
import org.grails.taglib.encoder.OutputContextLookupHelper
import org.springframework.context.support.GenericApplicationContext
import org.springframework.context.support.ResourceBundleMessageSource
import org.springframework.security.access.hierarchicalroles.NullRoleHierarchy
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken
import org.springframework.security.core.context.SecurityContextHolder
import org.springframework.security.web.authentication.switchuser.SwitchUserGrantedAuthority
import taack.ui.dump.html.theme.ThemeMode
import unnamed.gsp_taack_ui_layoutstaack_gsp

class Host {

	/** Prints the page of file args[0] decorated by the layout, with the model of file args[1] */
	static void main(String[] args) {
		print render(new File(args[0]).getText('UTF-8'), new File(args[1]).getText('UTF-8'))
	}

	/** Decorates pageHtml with the layout, its model read by ConfigSlurper from modelText */
	static String render(String pageHtml, String modelText) {
		Map model = new HashMap(new ConfigSlurper().parse(modelText))
		['themeMode', 'themeAuto'].each { if (model[it]) model[it] = ThemeMode.valueOf(model[it]) }
		model.request = [contextPath: model.contextPath ?: '']
		def roles = model.switchedFrom ? [new SwitchUserGrantedAuthority('ROLE_PREVIOUS_ADMINISTRATOR', new UsernamePasswordAuthenticationToken(model.switchedFrom, '', []))] : []
		SecurityContextHolder.context.authentication = model.username ? new UsernamePasswordAuthenticationToken(model.username, '', roles) : null

		def codecLookup = new StandaloneCodecLookup(codecFactoryClasses: [HTMLCodecFactory, MarkingRawCodec])
		codecLookup.afterPropertiesSet()
		def tagLibs = [new SitemeshTagLib(), new GTagLib(page: new HTMLPageParser().parse(pageHtml.toCharArray()), locale: Locale.forLanguageTag(model.lang ?: 'en')),
			new AssetTagLib(contextPath: model.request.contextPath), new SecTagLib()]
		def ctx = new GenericApplicationContext()
		([codecLookup: codecLookup, roleHierarchy: new NullRoleHierarchy()] + tagLibs.collectEntries { [it.class.name, it] }).each { ctx.beanFactory.registerSingleton(it.key, it.value) }
		ctx.refresh()
		def app = new DefaultGrailsApplication(mainContext: ctx)
		Holders.grailsApplication = app
		SpringSecurityUtils.application = app

		def tags = new TagLibraryLookup(applicationContext: ctx)
		tagLibs.each { tags.registerTagLib(new DefaultGrailsTagLibClass(it.class)) }
		def info = new GroovyPageMetaInfo(gsp_taack_ui_layoutstaack_gsp).tap { grailsApplication = app; tagLibraryLookup = tags; initialize() }
		new GroovyPageWritable(info, OutputContextLookupHelper.outputContextLookup, false).tap { binding = model }.writeTo(new StringWriter())
	}
}

/** Raw codec that marks what it returns as raw, as the codecs of a Grails app do */
class MarkingRawCodec extends RawCodec {
	Object encode(Object o) {
		def raw = super.encode(o)
		if (raw instanceof CharSequence) OutputContextLookupHelper.lookupOutputContext().encodingStateRegistry.registerEncodedWith(this, raw)
		raw
	}
}

/** Gives a tag its writer, as a Grails tag library's out */
abstract class StandInTagLib {
	Writer getOut() { OutputContextLookupHelper.lookupOutputContext().currentWriter }
}

class SitemeshTagLib extends StandInTagLib {
	static namespace = 'sitemesh'

	Closure captureMeta = { Map attrs ->
		out << '<meta'
		attrs.each { k, v -> if (!k.startsWith('gsp_sm_')) out << " $k=\"$v\"" }
		out << attrs.gsp_sm_xmlClosingForEmptyTag << '>'
	}
	Closure captureHead = { attrs, body -> out << '<head>' << body() << '</head>' }
	Closure captureTitle = { attrs, body -> out << '<title>' << body() << '</title>' }
	Closure captureBody = { attrs, body -> out << '<body>' << body() << '</body>' }
	Closure wrapTitleTag = { attrs, body -> out << body() }
}

class GTagLib extends StandInTagLib {
	HTMLPage page
	Locale locale
	ResourceBundleMessageSource messages = new ResourceBundleMessageSource(basename: 'messages')

	Closure layoutHead = { attrs -> page.writeHead(out) }
	Closure layoutBody = { attrs -> page.writeBody(out) }
	/**
	 * Unlike Grails' g:message, which falls back to the default attribute or the code itself, this
	 * stub ignores all attributes but code, so a missing code makes the message source throw
	 * NoSuchMessageException.
	 */
	Closure message = { Map attrs -> out << messages.getMessage(attrs.code, null, locale) }
}

class AssetTagLib extends StandInTagLib {
	static namespace = 'asset'
	String contextPath

	String url(String file) { "$contextPath/assets/${file - ~/^\//}" }

	Closure stylesheet = { Map attrs -> out << "<link rel=\"stylesheet\" href=\"${url(attrs.href)}\">" }
	Closure image = { Map attrs ->
		out << "<img src=\"${url(attrs.remove('src'))}\""
		attrs.each { k, v -> out << " $k=\"$v\"" }
		out << '>'
	}
	Closure javascript = { Map attrs -> out << "<script src=\"${url(attrs.src)}\"></script>" }
}

class SecTagLib extends StandInTagLib {
	static namespace = 'sec'

	boolean loggedIn() { SecurityContextHolder.context.authentication?.authenticated }

	Closure ifLoggedIn = { attrs, body -> if (loggedIn()) out << body() }
	Closure ifNotLoggedIn = { attrs, body -> if (!loggedIn()) out << body() }
	Closure ifSwitched = { attrs, body -> if (SpringSecurityUtils.switched) out << body() }
	Closure ifNotSwitched = { attrs, body -> if (!SpringSecurityUtils.switched) out << body() }
	Closure username = { attrs -> if (loggedIn()) out << SecurityContextHolder.context.authentication.name }
}
