/*
 * Serves the app's calls over HTTP on the loopback address from one JSON tree read at start-up.
 * handle routes each request by path. The APK download, authenticate and the upgrade check need no
 * token; every other call needs a Base64 "user:token" Authorization header whose token
 * authenticate issued to that user. handle is synchronized, so a ticket that validateTicket marks
 * as scanned in the tree shows as scanned in later validateTicket and cacheTickets answers, though
 * nothing is written back to the file. Errors share one JSON shape built by sendError, and runtime
 * exceptions become 500 answers.
 */
package com.norlezo.ots.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the scanning API server, which can't be had here: a small working replacement that
 * serves the app's calls under /public/scanning/ from the users, clients and tickets of a JSON
 * data file, on 127.0.0.1. Scanned tickets and access tokens live in memory only.
 * Start: ScanningApiStub PORT [DATA_FILE]
 */
public class ScanningApiStub {
    private static final String ROOT = "/public/scanning/";
    private static final String DOWNLOAD = "/download/ots.apk";
    /**
     * Refusals are 403: the JVM's HttpURLConnection drops the body of a 401 answer to a POST sent
     * in fixed-length streaming mode, where Android's keeps it.
     */
    private static final int DENIED = 403;

    private final ObjectMapper mapper = new ObjectMapper();
    private final JsonNode data;
    private final File apkFile;
    private final Map<String, String> usernameByToken = new ConcurrentHashMap<>();
    private final HttpServer server;

    public ScanningApiStub(int port, File dataFile) throws IOException {
        data = mapper.readTree(dataFile);
        apkFile = new File(dataFile.getParentFile(), data.get("apkFile").asText());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        File dataFile = new File(args.length > 1 ? args[1] : "stubs/scanning-api/scanning-api-data.json");
        ScanningApiStub stub = new ScanningApiStub(Integer.parseInt(args[0]), dataFile);
        System.out.println("Scanning API stand-in at " + stub.getUrl());
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals(DOWNLOAD)) {
                byte[] apk = Files.readAllBytes(apkFile.toPath());
                exchange.sendResponseHeaders(200, apk.length);
                exchange.getResponseBody().write(apk);
                exchange.close();
                return;
            }
            String call = path.startsWith(ROOT) ? path.substring(ROOT.length()) : "";
            switch (call) {
                case "authenticate":
                    authenticate(exchange);
                    return;
                case "isAndroidUpgradeAvailable":
                    upgradeCheck(exchange);
                    return;
                default:
                    break;
            }
            String username = authorizedUser(exchange);
            if (username == null) {
                sendError(exchange, DENIED, "error.authorization.token.invalid", "Your session has expired.", true);
                return;
            }
            switch (exchange.getRequestMethod() + " " + call) {
                case "GET filterOptions":
                    send(exchange, 200, mapper.createObjectNode().set("clients", clientsOf(username)));
                    break;
                case "POST validateTicket":
                    validateTicket(exchange, username);
                    break;
                case "GET cacheTickets":
                    cacheTickets(exchange, username);
                    break;
                case "GET validateToken":
                    send(exchange, 200, mapper.createObjectNode().put("error", false));
                    break;
                case "DELETE invalidateToken":
                    usernameByToken.values().remove(username);
                    exchange.sendResponseHeaders(200, -1);
                    exchange.close();
                    break;
                default:
                    sendError(exchange, 404, "error.unknown", "No such call: " + call, false);
            }
        } catch (RuntimeException e) {
            sendError(exchange, 500, "error.unknown", String.valueOf(e), false);
        }
    }

    private void authenticate(HttpExchange exchange) throws IOException {
        JsonNode request = mapper.readTree(exchange.getRequestBody());
        JsonNode user = findUser(request.path("username").asText());
        if (user == null || !user.get("password").asText().equals(request.path("password").asText())) {
            sendError(exchange, DENIED, "error.authentication.failed", "The email or password is not correct.", false);
            return;
        }
        String token = UUID.randomUUID().toString();
        usernameByToken.put(token, user.get("username").asText());
        send(exchange, 200, mapper.createObjectNode()
                .put("accessToken", token)
                .put("accessTokenExpiration", System.currentTimeMillis() + 8 * 3600 * 1000L)
                .put("error", false));
    }

    private void upgradeCheck(HttpExchange exchange) throws IOException {
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        int installed = Integer.parseInt(query.replaceAll(".*currentInstalledVersion=(\\d+).*", "$1"));
        boolean available = installed < data.get("latestVersionCode").asInt();
        ObjectNode result = mapper.createObjectNode().put("error", false).put("upgradeAvailable", available);
        if (available) {
            result.put("upgradeUrl", "http://" + exchange.getRequestHeaders().getFirst("Host") + DOWNLOAD);
        }
        send(exchange, 200, result);
    }

    private void validateTicket(HttpExchange exchange, String username) throws IOException {
        JsonNode scan = mapper.readTree(exchange.getRequestBody());
        ObjectNode ticket = findTicket(username, scan.path("barcodeString").asText());
        String reason = null;
        if (ticket == null) {
            reason = "Unknown ticket.";
        } else if (ticket.get("refundedOrVoided").asBoolean()) {
            reason = "This ticket was refunded or voided.";
        } else if (outside(scan, ticket, "clientId") || outside(scan, ticket, "productionId")
                || outside(scan, ticket, "performanceId")) {
            reason = "This ticket is for another performance.";
        } else if (ticket.get("scanned").asBoolean()) {
            reason = "This ticket has already been scanned.";
        }
        ObjectNode response = mapper.createObjectNode().put("error", false);
        if (reason != null) {
            response.put("errorMessageHTML", "<b>" + reason + "</b>");
        } else {
            ticket.put("scanned", true);
            response.put("successMsg", "<b>" + productionOf(ticket).get("productionName").asText() + "</b><br/>"
                    + ticket.get("section").asText() + " " + ticket.get("seat").asText() + "<br/>"
                    + ticket.get("consumerName").asText());
        }
        send(exchange, 200, response);
    }

    private boolean outside(JsonNode scan, JsonNode ticket, String id) {
        return scan.hasNonNull(id) && scan.get(id).asInt() != ticket.get(id).asInt();
    }

    private void cacheTickets(HttpExchange exchange, String username) throws IOException {
        ArrayNode tickets = mapper.createArrayNode();
        for (JsonNode ticket : data.get("tickets")) {
            if (!canSee(username, ticket)) {
                continue;
            }
            JsonNode production = productionOf(ticket);
            JsonNode performance = null;
            for (JsonNode candidate : production.get("performances")) {
                if (candidate.get("performanceId").asInt() == ticket.get("performanceId").asInt()) {
                    performance = candidate;
                }
            }
            ObjectNode cached = tickets.addObject()
                    .put("barcode", ticket.get("barcode").asText())
                    .put("performanceId", ticket.get("performanceId").asInt())
                    .put("productionName", production.get("productionName").asText())
                    .put("performanceStartDate", performance.get("performanceStart").asText())
                    .put("section", ticket.get("section").asText())
                    .put("seat", ticket.get("seat").asText())
                    .put("orderConsumerName", ticket.get("consumerName").asText())
                    .put("alreadyScanned", ticket.get("scanned").asBoolean())
                    .put("refundedOrVoided", ticket.get("refundedOrVoided").asBoolean());
            cached.putObject("patron").put("name", ticket.get("consumerName").asText());
        }
        send(exchange, 200, mapper.createObjectNode().put("error", false).set("scannableTickets", tickets));
    }

    private String authorizedUser(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null) {
            return null;
        }
        String[] userAndToken = new String(Base64.getDecoder().decode(header.trim()), StandardCharsets.UTF_8).split(":", 2);
        String username = usernameByToken.get(userAndToken[userAndToken.length - 1]);
        return userAndToken[0].equals(username) ? username : null;
    }

    private JsonNode findUser(String username) {
        for (JsonNode user : data.get("users")) {
            if (user.get("username").asText().equals(username)) {
                return user;
            }
        }
        return null;
    }

    private ArrayNode clientsOf(String username) {
        ArrayNode clients = mapper.createArrayNode();
        for (JsonNode client : data.get("clients")) {
            if (canSee(username, client.get("id").asInt())) {
                clients.add(client.deepCopy());
            }
        }
        return clients;
    }

    private boolean canSee(String username, JsonNode ticket) {
        return canSee(username, ticket.get("clientId").asInt());
    }

    private boolean canSee(String username, int clientId) {
        for (JsonNode id : findUser(username).get("clients")) {
            if (id.asInt() == clientId) {
                return true;
            }
        }
        return false;
    }

    private ObjectNode findTicket(String username, String barcode) {
        for (JsonNode ticket : data.get("tickets")) {
            if (ticket.get("barcode").asText().equals(barcode) && canSee(username, ticket)) {
                return (ObjectNode) ticket;
            }
        }
        return null;
    }

    private JsonNode productionOf(JsonNode ticket) {
        for (JsonNode client : data.get("clients")) {
            for (JsonNode production : client.get("productions")) {
                if (production.get("productionId").asInt() == ticket.get("productionId").asInt()) {
                    return production;
                }
            }
        }
        throw new IllegalStateException("No production " + ticket.get("productionId"));
    }

    private void sendError(HttpExchange exchange, int status, String key, String message, boolean forceLogout)
            throws IOException {
        ObjectNode body = mapper.createObjectNode().put("error", true).put("errorMessageHTML", message);
        body.putObject("errorDetails")
                .put("errorCodeId", status)
                .put("errorCodeKey", key)
                .put("errorCodeName", message)
                .put("forceLogout", forceLogout);
        send(exchange, status, body);
    }

    private void send(HttpExchange exchange, int status, JsonNode body) throws IOException {
        byte[] bytes = mapper.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
