package app.timeline

/** What a tool row's machine entry reports as the tool's kind: the row's node key ([SkillEntry.type]). */
typealias SkillType = String
