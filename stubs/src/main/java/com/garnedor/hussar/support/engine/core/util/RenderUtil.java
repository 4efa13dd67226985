/*
 * Stand-in for the platform engine's RenderUtil, which can't be had: renders a FreeMarker template
 * from the class path with the given object as its model.
 */
package com.garnedor.hussar.support.engine.core.util;

import freemarker.template.Configuration;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

public final class RenderUtil {

    private static final Configuration CONFIGURATION = new Configuration(Configuration.VERSION_2_3_31);

    static {
        CONFIGURATION.setClassForTemplateLoading(RenderUtil.class, "/");
        CONFIGURATION.setDefaultEncoding(StandardCharsets.UTF_8.name());
        CONFIGURATION.setNumberFormat("computer");
    }

    private RenderUtil() {
    }

    public static String templateRender(String path, Object model) throws IOException {
        StringWriter writer = new StringWriter();
        try {
            CONFIGURATION.getTemplate(path).process(model, writer);
        } catch (TemplateException e) {
            throw new IOException(e);
        }
        return writer.toString();
    }
}
