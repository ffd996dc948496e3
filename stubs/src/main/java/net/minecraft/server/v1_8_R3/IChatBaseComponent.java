// Stand-in for the Minecraft server's internals that PlayerFinder reaches by reflection, not the real thing.
package net.minecraft.server.v1_8_R3;

import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public interface IChatBaseComponent {

    String getText();

    class ChatSerializer {

        /** The component of a JSON text such as {"text": "..."}; SnakeYAML reads JSON too. */
        public static IChatBaseComponent a(String json) {
            Map<String, Object> parsed = new Yaml().load(json);
            String text = (String) parsed.get("text");
            return () -> text;
        }
    }
}
