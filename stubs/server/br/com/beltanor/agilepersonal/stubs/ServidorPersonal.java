/*
 * Stand-in for the trainer's REST server, which can't be had here; it is not that server. It
 * answers, on 127.0.0.1, what ServidorRestFulSpring, AlunoArquivo and ExercicioArquivo ask for:
 * the login, the plans still open, the plan sent back, the students' photos and the exercises'
 * GIFs, all read from stubs/data. main() starts it with a GreenMail SMTP sink at the port that
 * res/raw/config names, and prints each mail the sink receives.
 */
package br.com.beltanor.agilepersonal.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jakarta.mail.internet.MimeMessage;

public class ServidorPersonal {

    public static final int PORTA = 13333;
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final Pattern USUARIO = Pattern.compile(".*/usuarios/([^/]+)/([^/]+)");
    private static final Pattern TREINOS = Pattern.compile(".*/treinos/(\\d+)");
    private static final Pattern IMAGEM = Pattern.compile(".*/(aluno|exercicio)/imagem/\\1_(\\d+)");

    private final File dados;
    private final ArrayNode alunos;
    private final HttpServer http;
    /** Plans that the app sent back, as received. */
    public final List<JsonNode> treinosRecebidos = new CopyOnWriteArrayList<>();

    public ServidorPersonal(File dados) throws IOException {
        this.dados = dados;
        this.alunos = (ArrayNode) MAPPER.readTree(new File(dados, "servidor.json"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORTA), 0);
        http.createContext("/", this::responder);
        http.start();
    }

    public void parar() {
        http.stop(0);
    }

    private void responder(HttpExchange troca) throws IOException {
        String caminho = troca.getRequestURI().getPath();
        JsonNode aluno = autenticado(troca);
        Matcher m;
        try {
            if ((m = IMAGEM.matcher(caminho)).matches()) {
                boolean foto = m.group(1).equals("aluno");
                String codigo = m.group(2);
                List<JsonNode> codigos = new ArrayList<>();
                if (foto) alunos.forEach(a -> codigos.add(a.get("codigoUsuario")));
                else codigos.addAll(alunos.findValues("codigoExercicio"));
                if (codigos.stream().noneMatch(c -> c.asText().equals(codigo))) {
                    enviar(troca, 404, null, null);
                } else {
                    File arquivo = new File(dados, foto ? "aluno.png" : "exercicio.gif");
                    enviar(troca, 200, foto ? "image/png" : "image/gif", Files.readAllBytes(arquivo.toPath()));
                }
            } else if (aluno == null) {
                enviar(troca, 401, null, null);
            } else if ((m = USUARIO.matcher(caminho)).matches()) {
                boolean confere = m.group(1).equals(aluno.get("email").asText()) && m.group(2).equals(aluno.get("senha").asText());
                ObjectNode resposta = ((ObjectNode) aluno).deepCopy();
                resposta.remove("treinos");
                enviarJson(troca, confere ? 200 : 401, confere ? resposta : null);
            } else if (caminho.endsWith("/treinos/update") && troca.getRequestMethod().equals("POST")) {
                JsonNode recebido = MAPPER.readTree(troca.getRequestBody());
                JsonNode treino = treino(aluno, recebido.path("codigoTreino").asLong());
                if (treino == null) {
                    enviar(troca, 404, null, null);
                } else {
                    ((ObjectNode) treino).put("flagFinalizado", true);
                    treinosRecebidos.add(recebido);
                    enviarJson(troca, 200, recebido);
                }
            } else if ((m = TREINOS.matcher(caminho)).matches()) {
                if (!m.group(1).equals(aluno.get("codigoUsuario").asText())) {
                    enviar(troca, 401, null, null);
                    return;
                }
                ArrayNode abertos = MAPPER.createArrayNode();
                aluno.get("treinos").forEach(t -> {
                    if (!t.path("flagFinalizado").asBoolean()) abertos.add(t);
                });
                enviarJson(troca, 200, abertos);
            } else {
                enviar(troca, 404, null, null);
            }
        } catch (RuntimeException e) {
            enviar(troca, 400, null, null);
        }
    }

    /** The student whose e-mail and password the request's Basic authentication gives, or null. */
    private JsonNode autenticado(HttpExchange troca) {
        String cabecalho = troca.getRequestHeaders().getFirst("Authorization");
        if (cabecalho == null || !cabecalho.startsWith("Basic ")) return null;
        String[] credenciais = new String(Base64.getDecoder().decode(cabecalho.substring(6).trim()),
                StandardCharsets.UTF_8).split(":", 2);
        for (JsonNode aluno : alunos) {
            if (credenciais.length == 2 && aluno.get("email").asText().equals(credenciais[0])
                    && aluno.get("senha").asText().equals(credenciais[1])) return aluno;
        }
        return null;
    }

    private static JsonNode treino(JsonNode aluno, long codigoTreino) {
        for (JsonNode treino : aluno.get("treinos")) {
            if (treino.get("codigoTreino").asLong() == codigoTreino) return treino;
        }
        return null;
    }

    private static void enviarJson(HttpExchange troca, int status, JsonNode corpo) throws IOException {
        enviar(troca, status, "application/json;charset=UTF-8", corpo == null ? null : MAPPER.writeValueAsBytes(corpo));
    }

    private static void enviar(HttpExchange troca, int status, String tipo, byte[] corpo) throws IOException {
        if (tipo != null) troca.getResponseHeaders().set("Content-Type", tipo);
        troca.sendResponseHeaders(status, corpo == null ? -1 : corpo.length);
        if (corpo != null) {
            try (OutputStream saida = troca.getResponseBody()) {
                saida.write(corpo);
            }
        }
        troca.close();
    }

    /** The SMTP sink at the host, port and account of src/main/res/raw/config, started. */
    public static GreenMail caixaDeCorreio() throws IOException {
        Properties config = new Properties();
        try (FileInputStream entrada = new FileInputStream("src/main/res/raw/config")) {
            config.load(entrada);
        }
        GreenMail sink = new GreenMail(new ServerSetup(Integer.parseInt(config.getProperty("port")),
                config.getProperty("host"), ServerSetup.PROTOCOL_SMTP));
        sink.start();
        sink.setUser(config.getProperty("username"), config.getProperty("username"), config.getProperty("password"));
        return sink;
    }

    public static void main(String[] args) throws Exception {
        new ServidorPersonal(new File("stubs/data"));
        GreenMail sink = caixaDeCorreio();
        System.out.println("Servidor em http://127.0.0.1:" + PORTA + "/ e SMTP em 127.0.0.1:"
                + sink.getSmtp().getPort() + ". Ctrl+C encerra.");
        int lidas = 0;
        while (true) {
            MimeMessage[] mensagens = sink.getReceivedMessages();
            for (; lidas < mensagens.length; lidas++) {
                MimeMessage msg = mensagens[lidas];
                System.out.println("--- e-mail para " + Arrays.toString(msg.getAllRecipients())
                        + ": " + msg.getSubject() + "\n" + msg.getContent());
            }
            Thread.sleep(500);
        }
    }
}
