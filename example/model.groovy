// The layout's model, as a Grails app would give it
lang = 'en'
themeMode = 'NORMAL'
themeAuto = 'DARK'
conf {
	defaultTitle = 'Taack & <example>'
	bgColor = '#212529'
	fgColor = '#f8f9fa'
	fixedTop = true
	logoFileName = 'logo.svg'
	logoWidth = 70
	logoHeight = 60
	hasMenuLogin = true
}
menu = '<a class="nav-link" href="/app/home">Home</a>'
bootstrapCssTag = '<link rel="stylesheet" href="/app/bootstrap.css">'
bootstrapJsTag = '<script src="/app/bootstrap.js"></script>'
contextPath = '/app'
username = 'alice'
