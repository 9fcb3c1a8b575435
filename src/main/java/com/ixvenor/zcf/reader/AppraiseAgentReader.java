/*
 * Submits an agent appraisal to Comment/AgentAppraise using the caller's map, with hasUser off and
 * the base class's method and token settings.
 */
package com.ixvenor.zcf.reader;

import java.util.Map;

public class AppraiseAgentReader extends ReaderBase {
    @Override
    public boolean hasUser() {
        return false;
    }
    public AppraiseAgentReader(Map<String, String> map) {
        super("Comment/AgentAppraise");
        init(map);
    }
}
