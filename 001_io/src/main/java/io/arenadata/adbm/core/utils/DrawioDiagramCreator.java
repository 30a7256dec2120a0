/*
 * Builds draw.io XML text from an execution path map: each entry becomes a vertex cell and each
 * entry after the first also an edge from the previous vertex. All cells are wrapped in one mxfile
 * with a single diagram, and boxes follow the map's iteration order.
 */
package io.arenadata.adbm.core.utils;

import io.arenadata.adbm.core.camel.common.ExecutionPathInfo;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.text.StringEscapeUtils;

/**
 * The execution path of a route as a draw.io diagram: one box per endpoint in the order they ran,
 * listing its steps with their run counts, failed boxes in red, arrows between them.
 */
public final class DrawioDiagramCreator {
    private static final int BOX_HEIGHT = 80;

    private DrawioDiagramCreator() {
    }

    public static String create(Map<ExecutionPathInfo.ExecutionKey, List<ExecutionPathInfo>> executionPath) {
        StringBuilder cells = new StringBuilder();
        int index = 0;
        for (Map.Entry<ExecutionPathInfo.ExecutionKey, List<ExecutionPathInfo>> entry : executionPath.entrySet()) {
            boolean error = entry.getValue().stream().anyMatch(ExecutionPathInfo::isError);
            // One line per step: the gRPC method name when set, else the processor class, then its
            // run count, e.g. MyProcessor x3.
            String label = entry.getKey().endpoint() + "\n" + entry.getValue().stream()
                    .map(info -> (info.getGrpcMethod() != null ? info.getGrpcMethod().name() : info.getProcessorClass())
                            + " x" + info.getExecutionCount())
                    .collect(Collectors.joining("\n"));
            // Boxes stack down one column, 40 apart: index 0 at y 0, 1 at 120, 2 at 240. The label
            // is XML-escaped, so endpoint names with < or & do not break the file.
            cells.append(String.format("<mxCell id=\"v%d\" value=\"%s\" style=\"rounded=1;whiteSpace=wrap;%s\" vertex=\"1\" parent=\"1\">"
                            + "<mxGeometry x=\"40\" y=\"%d\" width=\"400\" height=\"%d\" as=\"geometry\"/></mxCell>",
                    index, StringEscapeUtils.escapeXml10(label), error ? "fillColor=#f8cecc;" : "",
                    index * (BOX_HEIGHT + 40), BOX_HEIGHT));
            if (index > 0) {
                cells.append(String.format("<mxCell id=\"e%d\" edge=\"1\" parent=\"1\" source=\"v%d\" target=\"v%d\">"
                        + "<mxGeometry relative=\"1\" as=\"geometry\"/></mxCell>", index, index - 1, index));
            }
            index++;
        }
        return "<mxfile><diagram name=\"route\"><mxGraphModel><root><mxCell id=\"0\"/><mxCell id=\"1\" parent=\"0\"/>"
                + cells + "</root></mxGraphModel></diagram></mxfile>";
    }
}
