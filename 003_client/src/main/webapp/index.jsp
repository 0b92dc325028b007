<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="java.io.File,java.io.FileInputStream,java.io.InputStream,java.util.Properties"%><%
	// The port the cookies carry as suffix (dsessionId_<port>, skin_name_<port>, _locale_<port>):
	// webserver.http.privatePort of ${catalina.home}/srdmConf/srdmCustom.properties, else this request's local port.
	String privatePort = null;
	File custom = new File(System.getProperty("catalina.home", "."), "srdmConf/srdmCustom.properties");
	if (custom.isFile()) {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(custom)) {
			properties.load(in);
		}
		privatePort = properties.getProperty("webserver.http.privatePort");
	}
	if (privatePort == null || !privatePort.trim().matches("[0-9]+")) {
		privatePort = String.valueOf(request.getLocalPort());
	}
	privatePort = privatePort.trim();
	// Skin from cookie skin_name_<port> (set by Settings > Themes), Graphite by default as in SkinNames;
	// only the skins this build carries.
	String skin = "Graphite";
	String locale = null;
	Cookie[] cookies = request.getCookies();
	if (cookies != null) {
		for (Cookie cookie : cookies) {
			if (cookie.getName().equals("skin_name_" + privatePort)
					&& cookie.getValue().matches("Enterprise|EnterpriseBlue|Graphite")) {
				skin = cookie.getValue();
			} else if (cookie.getName().equals("_locale_" + privatePort) && cookie.getValue().matches("[a-z]{2}")) {
				locale = cookie.getValue();
			}
		}
	}
%><!DOCTYPE html>
<html>
<head>
<meta http-equiv="content-type" content="text/html; charset=UTF-8">
<% if (locale != null) { %><meta name="gwt:property" content="locale=<%= locale %>">
<% } %><title>Account Management</title>
<link rel="stylesheet" type="text/css" href="am.css">
<script type="text/javascript">var isomorphicDir = "am/sc/";</script>
<script type="text/javascript" src="am/sc/modules/ISC_Core.js"></script>
<script type="text/javascript" src="am/sc/modules/ISC_Foundation.js"></script>
<script type="text/javascript" src="am/sc/modules/ISC_Containers.js"></script>
<script type="text/javascript" src="am/sc/modules/ISC_Grids.js"></script>
<script type="text/javascript" src="am/sc/modules/ISC_Forms.js"></script>
<script type="text/javascript" src="am/sc/modules/ISC_DataBinding.js"></script>
<script type="text/javascript" src="am/sc/skins/<%= skin %>/load_skin.js"></script>
</head>
<body>
<input type="hidden" id="privatePort" value="<%= privatePort %>">
<script type="text/javascript" src="am/am.nocache.js"></script>
</body>
</html>
